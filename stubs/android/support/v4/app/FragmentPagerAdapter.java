// Stand-in for android.support.v4.app.FragmentPagerAdapter (support fragment library): the
// AndroidX FragmentPagerAdapter under its old name.
package android.support.v4.app;

public abstract class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public FragmentPagerAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm);
    }
}
