/*
 * Shows the text and time of one MyMessageEntity. startActivity passes it as a Serializable extra
 * under "entity", and initData reads it back after the layout is set.
 */
package cn.com.hy.gty.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.model.MyMessageEntity;

public class MessageDetailUI extends GTYBaseUI
{
    /**
     * Set only from the launching intent's "entity" extra.
     */
    private MyMessageEntity mModel = null;

    private TextView mContentTV = null;
    private TextView mTimeTV = null;

    @Override
    protected EditText getEdittext()
    {
        return null;
    }

    @Override
    public void initView()
    {
        QianDWHeader qdwHeader = this.getHeader();
        if (qdwHeader != null)
        {
            qdwHeader.leftImageBtn.setVisibility(View.VISIBLE);
            qdwHeader.titleText.setText(R.string.wdxx);
            qdwHeader.rightLayout.setVisibility(View.GONE);
        }

        mContentTV = (TextView) this.findViewById(R.id.msg_content_tv);
        mTimeTV = (TextView) this.findViewById(R.id.msg_time_textview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_messagedetail);
        // initData writes into mContentTV and mTimeTV, which are assigned only in initView, so
        // initView must have run before this call.
        initData();
    }

    private void initData()
    {
        Intent intent = this.getIntent();
        if (intent != null)
        {
            // The key must match the one used by startActivity.
            mModel = (MyMessageEntity) intent.getSerializableExtra("entity");
        }

        mContentTV.setText(mModel.getMessage());
        mTimeTV.setText(mModel.getTime());
    }

    public static final void startActivity(Context aContext, MyMessageEntity aMyMessageEntity)
    {
        Intent intent = new Intent(aContext, MessageDetailUI.class);
        intent.putExtra("entity", aMyMessageEntity);
        aContext.startActivity(intent);
    }
}
