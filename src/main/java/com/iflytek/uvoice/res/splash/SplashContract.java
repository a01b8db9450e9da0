package com.iflytek.uvoice.res.splash;

/**
 * Type passed to the view through onResult. View is what SplashActivity implements; Presenter is
 * what SplashPresenter implements, and onResult hands it to setPresenter.
 */
public interface SplashContract {

    interface Presenter extends SplashContract {
    }

    interface View extends SplashView {
        void setPresenter(Presenter presenter);

        void onOnlyPrivacyRejected();

        void onOnlyPrivacyAccepted();

        @Override
        default void onResult(SplashContract result) {
            setPresenter((Presenter) result);
        }
    }
}
