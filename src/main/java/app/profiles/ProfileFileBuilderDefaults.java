/*
 * Builds a profile file from its builder by delegating to the builder's build_2.
 */
package app.profiles;

import software.amazon.awssdk.profiles.ProfileFile;

/**
 * Default methods for {@link ProfileFile.Builder}s.
 */
public final class ProfileFileBuilderDefaults {

  public static Object build(ProfileFile.Builder builder){
    return builder.build_2();
  }

}
