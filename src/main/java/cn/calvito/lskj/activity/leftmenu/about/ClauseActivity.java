/*
 * Shows the policy screen by filling a ClauseView delegate with the clause layout and the policy
 * title.
 */
package cn.calvito.lskj.activity.leftmenu.about;

import cn.calvito.lskj.presenter.AppCompatActivityPresenter;

import com.deng.zndj.R;

public class ClauseActivity extends AppCompatActivityPresenter<ClauseView> {

    @Override
    protected Class<ClauseView> getDelegateClass() {
        return ClauseView.class;
    }

    @Override
    protected void initViews() {
        delegate.inflateContent(R.layout.activity_clause);
        delegate.setTitle(getString(R.string.policy_title));
    }
}
