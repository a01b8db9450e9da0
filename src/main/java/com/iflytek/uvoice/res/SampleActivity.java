/*
 * Opens a TagWorksFragment for the Prog passed in the intent extra "prog" and uses the Prog's name
 * as the screen title. No fragment is created when the extra is absent.
 */
package com.iflytek.uvoice.res;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.domain.bean.Prog;

public class SampleActivity extends BaseTitleFragmentActivity {

    public Prog prog;

    @Override
    public BaseMvpFragment createFragment(Intent intent) {
        prog = (Prog) intent.getSerializableExtra("prog");
        if (prog != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("prog", prog);
            BaseMvpFragment fragment = new TagWorksFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
        // A missing prog yields no fragment, and the title then falls back to an empty string.
        return null;
    }

    @Override
    public String getFragmentTitle() {
        return prog != null ? prog.prog_name : "";
    }

    @Override
    public void onBackButtonClick() {
        super.onBackButtonClick();
        // Stops the fragment's pending next-page load when the user leaves with the back button.
        if(fragment!=null){
            ((TagWorksFragment)fragment).cancelNextPageRequest();
        }
    }
}
