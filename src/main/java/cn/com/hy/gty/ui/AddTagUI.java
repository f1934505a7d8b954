/*
 * Activity where the user picks up to three tags, either typed in or chosen from server
 * recommendations, and hands them back to the caller. mTagList is the shared state: initData seeds
 * it from the incoming "tag_list" extra, the add button and recommended chips append to it, and
 * selected chips remove from it. Each addition is followed by addTags rebuilding mTagsView from
 * the list. OK returns mTagList under the same key with RESULT_OK, while cancel asks for
 * confirmation before discarding a non-empty list.
 */
package cn.com.hy.gty.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.TagEntity;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.view.GroupInviteFriendsBubbleUI;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddTagUI extends GTYBaseUI implements View.OnClickListener {

	/**
	 * Both add paths refuse once mTagList.size() equals this value, checked before appending.
	 */
	private final int TAGNUM = 3;// 标签最多3个
	private ArrayList<View> views = new ArrayList<View>();// 标签布局
	private Button mAddTagBtn = null;
	private Button mOkBtn = null;
	private Button mCancelBtn = null;
	private EditText mTagET = null;// 自定义标签输入
	private GroupInviteFriendsBubbleUI mTagsView = null;// 自定义标签显示布局
	private GroupInviteFriendsBubbleUI mRecommandView = null;// 推荐标签显示布局
	/**
	 * Pattern.matches needs the whole string to match: one or more characters, each a CJK
	 * ideograph in U+4E00 to U+9FA5 or a letter, digit or underscore. "tag_1" passes, while "a b"
	 * and "#x" fail.
	 */
	private String mRegex = "[\u4e00-\u9fa5\\w]+";// 正则表达式 只能是字母、数字、下划线或者汉字
	private String mTag = null;// 输入的标签字符串结果
	private ArrayList<TagEntity> mTagList = new ArrayList<TagEntity>();// 已添加的标签
	private ArrayList<TagEntity> mRecommandTag = new ArrayList<TagEntity>();

	@Override
	public void initView() {
		QianDWHeader qdwHeader = getHeader();
		if (null != qdwHeader) {
			qdwHeader.titleText.setText(R.string.tjbqian);
			qdwHeader.leftImageBtn.setVisibility(View.VISIBLE);
			qdwHeader.rightLayout.setVisibility(View.GONE);
		}
		mRecommandView = (GroupInviteFriendsBubbleUI) findViewById(R.id.recommand_tags_views);
		mOkBtn = (Button) findViewById(R.id.ok_tag_btn);// 确定按钮
		mCancelBtn = (Button) findViewById(R.id.cancel_tag_btn);// 取消按钮
		mTagsView = (GroupInviteFriendsBubbleUI) findViewById(R.id.my_tags_views);// 自动添加的标签
		mTagET = (EditText) findViewById(R.id.tag_add_edittext);
		mTagET.addTextChangedListener(watcher);
		mAddTagBtn = (Button) findViewById(R.id.tag_add_btn);
		mAddTagBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);

		if (TextUtils.isEmpty(mTagET.getText().toString().trim())) {
			mAddTagBtn.setEnabled(false);
		} else {
			mAddTagBtn.setEnabled(true);
		}

	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		// initData uses mTagsView, which only initView assigns, so initView must already have run
		// by this point.
		initData();
		getAllKeyWordsList();
	}

	/**
	 * 填充页面数据
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mTagList.clear();
				mTagsView.removeAllViews();
				mTagList = (ArrayList<TagEntity>) bundle
						.getSerializable("tag_list");
				addTags(mTagsView, mTagList);
			}
		}
	}

	/**
	 * Always clears mTagsView, whatever aLayout is, then inflates one chip per entry into aLayout;
	 * every caller passes mTagsView. A chip's click removes the mTagList entries whose name equals
	 * its own (matching by name, since typed tags share id "1"), then drops that chip.
	 */
	private void addTags(GroupInviteFriendsBubbleUI aLayout,
			ArrayList<TagEntity> aTagList) {
		mTagsView.removeAllViews();
		for (int i = 0; i < aTagList.size(); i++) {
			final TagEntity aTagEntity = aTagList.get(i);
			final View tagView = View.inflate(this, R.layout.item_tag, null);
			RelativeLayout relativelayout = (RelativeLayout) tagView
					.findViewById(R.id.group_lay_selected_cell);
			views.add(tagView);
			TextView textview = (TextView) tagView
					.findViewById(R.id.group_cell_txt);
			textview.setText(aTagEntity.getTagName());
			aLayout.addView(tagView);
			relativelayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					for (int i = 0; i < mTagList.size(); i++) {
						String d_tagName = aTagEntity.getTagName();
						String tagName = mTagList.get(i).getTagName();
						if (d_tagName.equals(tagName)) {
							mTagList.remove(i);
						}
					}
					mTagsView.removeView(tagView);
				}
			});
		}
	}

	/**
	 * A recommended chip's click runs the add button's checks in order (pattern, three-tag cap,
	 * name already present) and stops with a toast at the first failure. Otherwise it appends the
	 * recommended entity itself, keeping its server id, and rebuilds the selected chips. The
	 * recommended chip stays, so a second click hits the duplicate check.
	 */
	private void addRecommandTags(GroupInviteFriendsBubbleUI aLayout,
			ArrayList<TagEntity> aTagList) {
		mRecommandView.removeAllViews();
		for (int i = 0; i < aTagList.size(); i++) {
			final TagEntity aTagEntity = aTagList.get(i);
			final View tagView = View.inflate(this, R.layout.item_tag, null);
			RelativeLayout relativelayout = (RelativeLayout) tagView
					.findViewById(R.id.group_lay_selected_cell);
			views.add(tagView);
			TextView textview = (TextView) tagView
					.findViewById(R.id.group_cell_txt);
			textview.setText(aTagEntity.getTagName());
			aLayout.addView(tagView);
			relativelayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int tagSize = mTagList.size();
					String tag = aTagEntity.getTagName();
					if (!Pattern.matches(mRegex, tag)) {
						toast(getString(R.string.bnsrtszf));
						return;
					}
					if (tagSize == TAGNUM) {
						toast(getString(R.string.zdsrsg));
						return;
					}
					for (int i = 0; i < tagSize; i++) {
						String tagName = mTagList.get(i).getTagName();
						if (tag.equals(tagName)) {
							toast(getString(R.string.gbqyjtj));
							return;
						}
					}
					mTagList.add(aTagEntity);
					addTags(mTagsView, mTagList);
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tag_add_btn: {
			// The add button is enabled for any non-blank text, but the pattern check still
			// rejects inner spaces or symbols, e.g. "a b".
			mTag = mTagET.getText().toString().trim();
			int tagSize = mTagList.size();
			if (!Pattern.matches(mRegex, mTag)) {
				toast(getString(R.string.bnsrtszf));
				break;
			}
			if (tagSize == TAGNUM) {
				toast(getString(R.string.zdsrsg));
				break;
			}
			for (int i = 0; i < tagSize; i++) {
				String tagName = mTagList.get(i).getTagName();
				if (mTag.equals(tagName)) {
					toast(getString(R.string.gbqyjtj));
					return;
				}
			}
			TagEntity aTagEntity = new TagEntity();
			// Typed tags carry the fixed id "1"; only recommended tags keep a server id.
			aTagEntity.setTagId("1");
			aTagEntity.setTagName(mTag);
			mTagList.add(aTagEntity);

			addTags(mTagsView, mTagList);
			mTagET.setText("");
			break;
		}
		case R.id.cancel_tag_btn: {
			int size = mTagList.size();
			// The list includes tags passed in by the caller, so a screen opened with existing
			// tags always asks before closing.
			if (size != 0) {
				cancelDialog(mTagList);
			} else {
				finish();
			}
			break;
		}
		case R.id.ok_tag_btn: {
			Bundle bundle = new Bundle();
			bundle.putSerializable("tag_list", mTagList);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 获取所有列表标签
	 */
	private void getAllKeyWordsList() {
		// Shows the loading indicator, then hands postHttp a responser whose excute does a GET on
		// the keywords URL, plus a callback that receives the outcome code and the parsed JSON.
		showLoading();
		HTTPResponser<String> keywords = new HTTPResponser<String>(0) {
			@Override
			public String excute() {
				StringBuffer url = new StringBuffer();
				url.append("http://api.sample.example");
				url.append("/keywords/getKeyWordsList");
				return HttpUtils.get(url.toString());
			}
		};

		postHttp(new ResponserChain.responserChainListener() {

			@Override
			public boolean onExcuteChainCallBack(int result,
					Responser<?> responser, JSONObject json) {
				// Loading is dismissed first so it goes away for every outcome, including a null
				// body; the callback returns true in all cases.
				dismissLoading();
				if (null != json) {
					switch (result) {
					case 0:
						// Expects a body shaped like {"data":{"keywords":[{"id":..,"name":..}]}};
						// each element becomes a TagEntity from optString values, which are empty
						// when a key is missing.
						JSONArray keyArray = json.optJSONObject("data")
								.optJSONArray("keywords");
						int size = keyArray.length();
						for (int i = 0; i < size; i++) {
							TagEntity tagEntity = new TagEntity();
							JSONObject tagObject = keyArray.optJSONObject(i);
							tagEntity.setTagId(tagObject.optString("id"));
							tagEntity.setTagName(tagObject.optString("name"));
							mRecommandTag.add(tagEntity);
						}
						postUI(new Runnable() {

							@Override
							public void run() {
								addRecommandTags(mRecommandView, mRecommandTag);
							}
						});
						break;
					case 1:
						toast(backFailMsg(json));
						break;
					case 2:
						toast(backFailMsg(json));
						break;
					}
				}
				return true;
			}
		}, keywords);
	}

	/**
	 * optString yields an empty string when msg is absent, so the toast may be blank.
	 */
	private String backFailMsg(JSONObject aJSONObject) {
		String msg = aJSONObject.optString("msg");
		return msg;
	}

	/**
	 * 是否添加了标签没有确认保存 提示是否要退出
	 * 
	 * @param aList
	 */
	private void cancelDialog(final ArrayList<TagEntity> aList) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tishi));
		builder.setMessage(getString(R.string.sfsd));
		builder.setPositiveButton(R.string.qd,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						aList.clear();
						finish();
					}
				});
		builder.setNegativeButton(R.string.qx,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * edittext 内容监听
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field rather than s and trims it, so whitespace alone keeps the add button
			// disabled.
			String tag = mTagET.getText().toString().trim();
			if (TextUtils.isEmpty(tag)) {
				mAddTagBtn.setEnabled(false);
			} else {
				mAddTagBtn.setEnabled(true);
			}
		}
	};

}
