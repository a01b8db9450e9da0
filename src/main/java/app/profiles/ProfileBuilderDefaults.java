package app.profiles;

import software.amazon.awssdk.profiles.Profile;

/**
 * Default methods for {@link Profile.Builder}s.
 */
public final class ProfileBuilderDefaults {

  /**
   * The result is typed Object; callers must cast it themselves.
   */
  public static Object build(Profile.Builder builder){
    return builder.build_2();
  }
}
