/*
 * Supplier bound to one ProfileFile given at construction. Each get passes that file to
 * ProfileUseArnRegionProvider.a and returns the same ProfileFile rather than a setting value, so
 * callers must not expect a boolean.
 */
package app.s3.provider.settings;

import java.util.function.Supplier;

import software.amazon.awssdk.profiles.ProfileFile;
import software.amazon.awssdk.services.s3.internal.settingproviders.ProfileUseArnRegionProvider;

public final class ProfileUseArnRegionSupplier implements Supplier {
  @Override
  public final Object get() {
    ProfileFile profileFile = this.profileFile;
    ProfileUseArnRegionProvider.a(profileFile);
    return profileFile;
  }

  public ProfileUseArnRegionSupplier(ProfileFile profileFile) {
    this.profileFile = profileFile;
  }

  public final ProfileFile profileFile;
}
