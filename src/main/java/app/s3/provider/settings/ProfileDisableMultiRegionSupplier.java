/*
 * Supplier bound to one ProfileFile given at construction. Each get passes that file to
 * ProfileDisableMultiRegionProvider.a and returns the same ProfileFile, not a setting value, so
 * callers must not expect a boolean here.
 */
package app.s3.provider.settings;

import java.util.function.Supplier;

import software.amazon.awssdk.profiles.ProfileFile;
import software.amazon.awssdk.services.s3.internal.settingproviders.ProfileDisableMultiRegionProvider;

public final class ProfileDisableMultiRegionSupplier implements Supplier {
  @Override
  public final Object get() {
    ProfileFile profileFile = this.profileFile;
    ProfileDisableMultiRegionProvider.a(profileFile);
    return profileFile;
  }

  public ProfileDisableMultiRegionSupplier(ProfileFile profileFile) {
    this.profileFile = profileFile;
  }

  public final ProfileFile profileFile;
}
