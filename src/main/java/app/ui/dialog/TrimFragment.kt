/*
 * Fragment bound to MusicResViewModel that inflates R.layout.dialog_trim; its view, state, data
 * and listener setup hooks are all empty.
 */
package app.ui.dialog

import app.R
import app.music.viewmodel.MusicResViewModel
import com.evdatix.dependency.base.BaseFragment

class TrimFragment : BaseFragment<MusicResViewModel>() {

    override fun getViewModelClass() = MusicResViewModel::class.java

    override fun getLayoutId(): Int = R.layout.dialog_trim
    override fun initView() {

    }

    override fun initState() {

    }

    override fun initData() {

    }

    override fun initListener() {

    }
}
