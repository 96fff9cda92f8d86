/*
 * Shows the user agreement page on the shared H5 activity base, supplying only a titled navigation
 * bar and a layout and leaving the other hooks empty.
 */
package com.seltevik.smartzyy.ui.login;

import android.view.View;

import com.seltevik.framelibrary.navigationbar.DefaultNavigationBar;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.common.ReturnMap;
import com.seltevik.smartzyy.common.web.h5.BaseH5Activity;

public class PolicyActivity extends BaseH5Activity implements View.OnClickListener{
    @Override
    protected void initTitle() {
        new DefaultNavigationBar.Builder(this)
                .setTitle("用户协议")
                .setLeftClickListener(this)
                .build();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_policy);
    }

    @Override
    public void onClick(View v) {
        // This listener is given to the navigation bar's left button; only a view with id back
        // closes the screen.
        if(v.getId()==R.id.back){
            finish();
        }
    }

    @Override
    protected void jsCallback(String method, ReturnMap map) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void doRefresh() {

    }

    @Override
    protected void addTitle(String title) {

    }

    @Override
    protected void initView() {

    }
}
