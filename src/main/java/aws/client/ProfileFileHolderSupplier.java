/*
 * Wraps one ProfileFile, fixed at construction, as a Supplier whose get first passes it to
 * AwsDefaultClientBuilder.E.
 */
package aws.client;

import java.util.function.Supplier;

import software.amazon.awssdk.awscore.client.builder.AwsDefaultClientBuilder;
import software.amazon.awssdk.profiles.ProfileFile;

public final class ProfileFileHolderSupplier implements Supplier<ProfileFile> {
    /**
     * Final, so every get that returns hands back the reference given to the constructor.
     */
    public final ProfileFile profileFile;

    public ProfileFileHolderSupplier(ProfileFile profileFile1) {
        profileFile = profileFile1;
    }

    @Override
    public ProfileFile get() {
        // Passes the profile file to the builder, then returns it unchanged.
        AwsDefaultClientBuilder.E(profileFile);
        return profileFile;
    }
}
