package aws.endpoint;

import java.util.function.Supplier;

import software.amazon.awssdk.awscore.endpoint.DefaultServiceEndpointBuilder;
import software.amazon.awssdk.profiles.ProfileFile;

/**
 * Every get() returns the same stored ProfileFile, and the endpoint builder call runs again on
 * each invocation.
 */
public final class ServiceEndpointProfileSupplier implements Supplier<ProfileFile> {
    public final ProfileFile profileFile;

    public ServiceEndpointProfileSupplier(ProfileFile profileFile) {
        this.profileFile = profileFile;
    }

    @Override
    public ProfileFile get() {
        // Passes the profile file to the endpoint builder, then returns it unchanged.
        DefaultServiceEndpointBuilder.c(profileFile);
        return profileFile;
    }
}
