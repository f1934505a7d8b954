/*
 * Shows a single page of scenic spots fetched from a remote list endpoint. onCreate inflates the
 * layout, binds the list view and adapter in findView, then calls getChoiceData with page 1, type
 * 1 and the "type" intent extra as system_type. The member id sent with the request comes from
 * initView, which reads the first stored CFXMasterMM row. The HTTPResponser builds and runs the
 * GET request, and the chain listener parses "data.fslist" into ChoiceEntity items, appends them
 * to mList and posts the adapter refresh through postUI.
 */
package cn.com.hy.gty.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.adapter.ScenicsListAdapter;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.model.ChoiceEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.utils.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 景区列表的界面
 */
public class ScenicsListUI extends GTYBaseUI {
    /**
     * Accumulates every parsed entry and is never cleared, so a second call to getChoiceData would
     * append to the earlier results.
     */
    private ArrayList<ChoiceEntity> mList = new ArrayList<ChoiceEntity>();
    private ListView mScenicsLV;
    private ScenicsListAdapter mAdapter = null;
    private List<CFXMasterMM> current = null;
    private String mMemberId = null;
    private ImageView mNoDataIV;

    @Override
    public void initView() {
        // Only the first returned row is used. A null or empty result leaves mMemberId as an empty
        // string, so the request still goes out with an empty member_id.
        current = DBUtils.getInstance().select(null, null, "",
                CFXMasterMM.class);
        if (current != null && current.size() > 0) {
            mMemberId = current.get(0).getUserID();
        } else {
            mMemberId = "";
        }
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenicslist);
        findView(getWindow().getDecorView());
        // A missing "type" extra defaults to 1 and becomes system_type in the query. Page and type
        // are both fixed at 1, so only the first page is ever requested.
        getChoiceData(1, 1, getIntent().getIntExtra("type", 1));
    }

    /**
     * The aType passed here is the value onCreate reads back as system_type.
     */
    public static void startActivity(Context aContext, int aType) {
        Intent intent = new Intent(aContext, ScenicsListUI.class);
        intent.putExtra("type", aType);
        aContext.startActivity(intent);
    }

    private void findView(View view) {
        mScenicsLV = (ListView) view.findViewById(R.id.scenics_list);
        mNoDataIV = (ImageView) view.findViewById(R.id.nodataIV);
        mAdapter = new ScenicsListAdapter(this);
        mScenicsLV.setAdapter(mAdapter);
    }

    private void getChoiceData(final int aPage, final int aType,
                               final int aSystemType) {
        // excute builds the query by hand. For example, system_type 2 with member "u1" gives
        // /deroadbook/getSpotsInfo?system_type=2&type=1&member_id=u1&page=1. mMemberId is appended
        // unencoded and is read when excute runs, so initView must have set it by then.
        HTTPResponser<ChoiceEntity> choice = new HTTPResponser<ChoiceEntity>(
                0) {

            @Override
            public String excute() {
                showLoading();
                StringBuffer url = new StringBuffer();
                url.append("http://api.travel.example");
                url.append("/deroadbook/getSpotsInfo");
                url.append("?");
                url.append("system_type=");
                url.append(aSystemType);
                url.append("&");
                url.append("type=");
                url.append(aType);
                url.append("&");
                url.append("member_id=");
                url.append(mMemberId);
                url.append("&");
                url.append("page=");
                url.append(aPage);
                String aUrl = url.toString();
                return HttpUtils.get(aUrl);
            }
        };
        postHttp(new ResponserChain.responserChainListener() {
            private int pageCount;
            private int page;

            @Override
            public boolean onExcuteChainCallBack(int result,
                                                 Responser<?> responser, JSONObject json) {
                // Loading is dismissed before any check, so the indicator closes on failure as
                // well as on success.
                dismissLoading();
                if (result == 0 && json != null) {
                    int code = json.optInt("code");
                    // A non-zero code skips parsing but still reaches the UI update below. If
                    // nothing was added, that update shows the no-data image.
                    if (code == 0) {
                        JSONObject dataObject = json.optJSONObject("data");
                        JSONArray array = dataObject.optJSONArray("fslist");
                        pageCount = dataObject.optInt("pageCount");
                        page = dataObject.optInt("page");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject choiceObject = array.optJSONObject(i);
                            ChoiceEntity choiceEntity = new ChoiceEntity();
                            choiceEntity.setImg(choiceObject
                                    .optString("list_img"));
                            choiceEntity.setTitle(choiceObject
                                    .optString("shop_name"));
                            choiceEntity.setContent(choiceObject
                                    .optString("shop_brief"));
                            mList.add(choiceEntity);
                        }
                    }
                    // Posted only when result is 0 and json exists. On a failed request the list
                    // and the no-data image are left unchanged.
                    postUI(new Runnable() {
                        @Override
                        public void run() {
                            if (mList.size() == 0) {
                                mNoDataIV.setVisibility(View.VISIBLE);
                            }
                            mAdapter.setData(mList);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
                return true;
            }
        }, choice);
    }
}
