/*
 * Hosts the followed-users fragment for the logged-in user. With no user, it calls Utils.askLogIn
 * and closes at once.
 */
package com.galnera.yd;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnera.yd.fragments.MyAttentionUserFragment;
import com.galnera.yd.utils.Global;
import com.galnera.yd.utils.Utils;

/**
 * 我关注的人：承载 MyAttentionUserFragment（它读取 Global.user 的关注列表），不需要 extra。
 */
public class MyAttentionsActivityQcl extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Global.user == null) {
            Utils.askLogIn(this);
            // finish() and return stop before setContentView, so no fragment is built when there
            // is no user.
            finish();
            return;
        }
        setContentView(R.layout.activity_my_attentions);
        ((TextView) findViewById(R.id.title)).setText(R.string.my_attentions);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is added only on a fresh start. After a recreation, the FragmentManager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new MyAttentionUserFragment()).commit();
        }
    }
}
