/*
 * Hosts four tab fragments under a RadioGroup, plus a publish button. Switching tabs hides the
 * current fragment and then either shows the chosen one or adds it under the tag "tab" plus its
 * index. Hidden fragments therefore keep their state. Publishing needs a logged-in user. A
 * RESULT_OK from publishing switches to the spare tab and asks its list to reload.
 */
package com.galnera.yd;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.galnera.yd.fragments.HomeFragment;
import com.galnera.yd.fragments.ProfileFragmentCopy;
import com.galnera.yd.fragments.SpareFragmentComment;
import com.galnera.yd.fragments.SpareFragmentNew;
import com.galnera.yd.listener.ListenerConstans;
import com.galnera.yd.utils.Global;
import com.galnera.yd.utils.Utils;

/**
 * 主界面：底部四个标签（首页、社区、晒物、我的）和发布按钮
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private static final int REQUEST_PUBLISH = 1;
    private final int[] tabIds = {R.id.tab_home, R.id.tab_community, R.id.tab_spare, R.id.tab_me};
    /**
     * Indexes line up with tabIds: slot i holds the fragment for tabIds[i], and its tag is "tab" +
     * i.
     */
    private final Fragment[] fragments = new Fragment[4];
    /**
     * The fragment on screen, or null until a tab has first been shown.
     */
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // after a recreation the FragmentManager has restored the tabs that were added: take those back
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = getFragmentManager().findFragmentByTag("tab" + i);
            // Of the restored fragments, the one that is not hidden is the one that was on screen.
            if (fragments[i] != null && !fragments[i].isHidden()) {
                current = fragments[i];
            }
        }
        if (fragments[0] == null) fragments[0] = new HomeFragment();
        if (fragments[1] == null) fragments[1] = new SpareFragmentComment();
        if (fragments[2] == null) fragments[2] = new SpareFragmentNew();
        if (fragments[3] == null) fragments[3] = new ProfileFragmentCopy();
        RadioGroup tabs = (RadioGroup) findViewById(R.id.tabs);
        tabs.setOnCheckedChangeListener(this);
        findViewById(R.id.publish).setOnClickListener(this);
        // When this changes the checked id, onCheckedChanged fires and adds or shows the home
        // fragment.
        tabs.check(R.id.tab_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < tabIds.length; i++) {
            // Selecting the tab that is already shown does nothing.
            if (tabIds[i] == checkedId && fragments[i] != current) {
                Fragment next = fragments[i];
                android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
                if (current != null) {
                    ft.hide(current);
                }
                // Each fragment is added only once. Later visits show the existing instance.
                if (next.isAdded()) {
                    ft.show(next);
                } else {
                    ft.add(R.id.container, next, "tab" + i);
                }
                ft.commit();
                current = next;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With no logged-in user, the publish screen is not opened and Utils.askLogIn is called
        // instead.
        if (Global.user == null) {
            Utils.askLogIn(this);
            return;
        }
        startActivityForResult(new Intent(this, PublishSpareActivity4_ImageFilter.class), REQUEST_PUBLISH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PUBLISH && resultCode == RESULT_OK) {
            // 发布成功后切到晒物列表并从第一页重新加载
            ((RadioGroup) findViewById(R.id.tabs)).check(R.id.tab_spare);
            // Applies the tab switch committed by check() right away, so the spare fragment is
            // attached before the list listener is called.
            getFragmentManager().executePendingTransactions();
            ListenerConstans.myUpDataListviewListener.updataList();
        }
    }
}
