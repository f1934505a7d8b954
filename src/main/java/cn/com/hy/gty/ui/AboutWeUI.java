/*
 * Activity that shows the installed app's version name. onCreate sets the layout, and initView
 * shows the back button and title in the shared header, hides its right area, then writes a label
 * string followed by the version name into two text views. getCurrentVersion asks the package
 * manager for this package's info and returns versionName, or an empty string when the lookup
 * fails. Clicks are accepted, but no view id is handled.
 */
package cn.com.hy.gty.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.hy.gty.GTYApplication;
import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;

/**
 * 关于我们
 */
public class AboutWeUI extends GTYBaseUI implements View.OnClickListener {
    
    private TextView        mVersionTV      = null;         /* 版本号 的控件 */
    private TextView        mVersionMsgTV   = null;         /* 版本号内容  */
    
    @Override
    public void initView() {
        // title
        QianDWHeader dwHeader = getHeader();
        if (dwHeader != null) {
            dwHeader.leftImageBtn.setVisibility(View.VISIBLE);
            dwHeader.titleText.setText(R.string.gywm);
            dwHeader.rightLayout.setVisibility(View.GONE);
            
        }
        // 初始化控件
        mVersionTV    = (TextView) findViewById(R.id.version_tv);
        mVersionMsgTV = (TextView) findViewById(R.id.version_msg_tv);
        
        // Both views get the same text, and getCurrentVersion runs once per view, so the package
        // manager is queried twice.
        mVersionTV.setText(getString(R.string.gwbb) + getCurrentVersion());
        mVersionMsgTV.setText(getString(R.string.gwbb) + getCurrentVersion());
        
    }
    
    @Override
    protected EditText getEdittext() {
        return null;
    }
    
    /**
     * 打开
     */
    public static void startActivity(Context aContext) {
        Intent intent = new Intent(aContext, AboutWeUI.class);
        aContext.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView calls findViewById, or the lookups return null
        // and the setText calls fail.
        setContentView(R.layout.activity_system_settings);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            
            
            default:
                break;
        }
        
    }
    
    /**
     * 得到当前版本信息
    */
    private String getCurrentVersion() {
        // Stays empty if the package is not found, so the views then show only the label.
        String versionName = "";
        PackageInfo packageInfo;
        try {
            packageInfo = GTYApplication.getInstance().getContext()
                    .getPackageManager()
                    .getPackageInfo(GTYApplication.getInstance().getContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
        }
        return versionName;
    }
    
}
