/*
 * Lets the signed-in user view and edit their profile: the avatar, nickname, signature and sex,
 * plus a link to the password screen. onCreate loads the first stored CFXMasterMM row and the
 * saved token, then getUserData fills the views and keeps the loaded values as the "old" baseline.
 * Dialogs and the gender picker change only the on-screen text and the pending fields. SaveData
 * sends the nickname, sex and signature over HTTP and mirrors them into the local database. A
 * cropped avatar is uploaded on its own background thread. Leaving the screen compares the shown
 * text with the baseline and offers to save first.
 */
package cn.com.hy.gty.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.hy.gty.GTYBaseUI;
import cn.com.hy.gty.R;
import cn.com.hy.gty.bitmap.BitmapUtils;
import cn.com.hy.gty.handler.HandlerManager;
import cn.com.hy.gty.http.HttpUtils;
import cn.com.hy.gty.model.CFXMasterMM;
import cn.com.hy.gty.responce.HTTPResponser;
import cn.com.hy.gty.responce.Responser;
import cn.com.hy.gty.responce.ResponserChain;
import cn.com.hy.gty.share.ShareUtils;
import cn.com.hy.gty.tools.AlbumUtils;
import cn.com.hy.gty.tools.Constans;
import cn.com.hy.gty.tools.DialogUtils;
import cn.com.hy.gty.tools.FileImageUpload;
import cn.com.hy.gty.utils.db.DBUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the GTYBaseUI helpers showLoading, dismissLoading, toast, postUI, postHttp and
 * getHeader; the row list current must be filled before any click handler runs.
 */
public class SetUserUI extends GTYBaseUI implements View.OnClickListener {

    /**
     * Row containers that act as click targets; mPhoneLayout is looked up but gets no listener, so
     * the phone row cannot be edited here.
     */
    private RelativeLayout mHeadLayout;
    private RelativeLayout mPhoneLayout;
    private RelativeLayout mNickLayout;
    private RelativeLayout mSexLayout;
    private RelativeLayout mSignLayout;
    private RelativeLayout mPasswordLayout;

    //按钮点击事件监听
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked row's id; ids with no case, such as the phone row, are
        // ignored.
        int id = v.getId();
        switch (id) {
            case R.id.password_layout://密码
                // Passes the user id from the first stored row, which initData has already loaded.
                ChangPassUI.startActivity(SetUserUI.this, current.get(0).getUserID());
                break;
            case R.id.head_layout://头像
                setHeader();
                break;
            case R.id.nick_layout://昵称
                nickNameShowDialog();
                break;
            case R.id.sex_layout://性别
                setSex();
                break;
            case R.id.sign_layout://签名
                signShowDialog();
                break;
        }
    }

    //签名对话框
    private void signShowDialog() {
        // The dialog only updates mSign and the shown text; nothing is saved until SaveData runs.
        final View view = LayoutInflater.from(SetUserUI.this).inflate(R.layout.dialog_sigture, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.qsrxdqm));
        builder.setView(view);
        builder.setNegativeButton(getString(R.string.qx), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.qd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The input is read on confirm, not on each keystroke, so cancelling leaves the
                // previous value untouched.
                EditText signET = (EditText) view.findViewById(R.id.sigture_tv);
                // A blank entry becomes an empty string here, and SaveData later swaps it for the
                // old signature.
                mSign = signET.getText().toString().trim();
                mSignTV.setText(mSign);
            }
        });
        builder.create().setCanceledOnTouchOutside(true);// 点击提示框之外的部分，提示框消失
        builder.show();
    }

    //昵称对话框
    private void nickNameShowDialog() {
        final View view = LayoutInflater.from(SetUserUI.this).inflate(R.layout.dialog_nickname, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.qsrnc));
        builder.setView(view);
        builder.setNegativeButton(getString(R.string.qx), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.qd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText nickET = (EditText) view.findViewById(R.id.nick_name_tv);
                // As with the signature, an empty nickname is replaced by mOldNickName when
                // saving.
                mNickName = nickET.getText().toString().trim();
                mNickNameTV.setText(mNickName);
            }
        });
        builder.create().setCanceledOnTouchOutside(true);//点击提示框之外的部分，提示框消失
        builder.show();
    }

    //离开前询问是否保存的对话框
    private void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tishi));
        builder.setMessage(getString(R.string.sfbc));
        builder.setPositiveButton(getString(R.string.qd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The value 2 tells SaveData's success callback to close the screen after saving,
                // unlike the header button's 1.
                save = 2;
               SaveData();
            }
        });
        builder.setNegativeButton(getString(R.string.qx), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().setCanceledOnTouchOutside(true);//点击提示框之外的部分，提示框消失
        builder.show();
    }

    //选取性别
    private void setSex() {
        // Only a selection made in this picker sets mSexChanged; without it SaveData sends the old
        // sex, whatever the text view shows.
        String title = getString(R.string.szxb);
        String nan = getString(R.string.nan);
        String nv = getString(R.string.nv);
        DialogUtils.showGenderPickerDialog(this, title, nan, nv, new DialogUtils.OnGenderPickerSelectedListner() {
            @Override
            public void onSelected(DialogUtils.Gender gender) {
                if (gender == DialogUtils.Gender.MALE) {
                    mSexChanged = true;
                    mSexTV.setText(R.string.nan);
                    // The server and database code sex as "1" for the R.string.nan choice and "0"
                    // for the other choice.
                    mSex = "1";
                } else {
                    mSexChanged = true;
                    mSexTV.setText(R.string.nv);
                    mSex = "0";
                }
            }
        });
    }

    //设置头像，相机or图库
    private void setHeader() {
        // The picker dialog starts the camera or album itself; its results come back to
        // onActivityResult.
        String title = getString(R.string.sztx);
        String camera = getString(R.string.xzxj);
        String album = getString(R.string.xzxc);
        DialogUtils.showPhotoPickerDialog(this, title, camera, album);
    }

    /**
     * **********获取图片**********
     */
    //从本地或相机获取图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is handled even when the result is not RESULT_OK, so the crop branch
        // guards both data and its extras against null.
        if (resultCode == Activity.RESULT_OK || requestCode == 3) {
            switch (requestCode) {//本地相册返回
                case 2:
                    if (data != null) {
                        //相册原手机返回地址
                        String dir = AlbumUtils.getDirFromAlbumUri(data.getData());
                        //根据地址裁剪图片
                        AlbumUtils.startPhotoZoom(dir, this);
                    }
                    break;
                // Code 4 returns after a camera shot, which is cropped from the fixed file
                // Constans.IMAGE_MASTER_CROP under external storage.
                case 4:
                    //裁剪图片
                    AlbumUtils.startPhotoZoom(Environment.getExternalStorageDirectory()
                            + "/" + Constans.IMAGE_MASTER_CROP, this);
                    break;
                case 3://返回裁剪完成的图片
                    if (data != null) {
                        Bundle b = data.getExtras();
                        if (b != null) {
                            byte[] d = b.getByteArray("data");
                            // Decodes the crop's "data" byte array into mHeadBitmap, which getPic
                            // later writes to disk and onDestroy recycles.
                            mHeadBitmap = BitmapFactory.decodeByteArray(d, 0, d.length);
                            // The corner radius is half the width, so the square avatar is shown
                            // as a circle; for a 200 px crop the radius is 100.
                            Bitmap bm = BitmapUtils.getRoundedSquareBitmap(mHeadBitmap, mHeadBitmap.getWidth() / 2f);
                            mHeadIV.setImageBitmap(bm);
                            getPic();//请求更换头像接口
                        }
                    }
                    break;
            }
        }
    }

    //选择的图片写到本地
    private static final String CROP_PATH = Environment.getExternalStorageDirectory() + "/CROP_PIC_PATH.PNG";

    /**
     * Runs the save and the upload on a new thread so the multipart request does not block the UI
     * thread, and every exit path calls dismissLoading.
     */
    private void getPic() {
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer url = new StringBuffer();
                // This File is created before saveBitmap writes it, and it is only used once
                // saveBitmap has reported success.
                File file = new File(CROP_PATH);
                boolean b = saveBitmap(mHeadBitmap, CROP_PATH);
                if (b) {
                    try {
                        url.append("https://api.service.example");
                        url.append("/memberinfo/updateMember");
                        url.append("?");
                        // The login name and token go into the query string while the image goes
                        // in the request body.
                        url.append("suname=");
                        url.append(current.get(0).getLoginName());
                        url.append("&");
                        url.append("token=");
                        url.append(mToken);
                        String response = FileImageUpload.uploadFile(file, url.toString());
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject resultJson = new JSONObject(response);
                            int code = resultJson.optInt("code");
                            // Only code 0 counts as success, and then data.url holds the new image
                            // path.
                            if (code == 0) {
                                dismissLoading();
                                JSONObject dataJson = resultJson.optJSONObject("data");
                                String imageUrl = dataJson.optString("url");
                                // Moves the stored head picture from mOldPath to the new URL, and
                                // mOldPath becomes the baseline for the next upload.
                                DBUtils.getInstance().update(CFXMasterMM.class, "user_headPic", imageUrl, mOldPath);
                                mOldPath = imageUrl;
                                // Posts FINISH_HEAD through HandlerManager so that receivers of
                                // that message can react to the new avatar.
                                HandlerManager.getInstance().sendEmptyMessage(FINISH_HEAD, FINISH_HEAD);
                                toast(getString(R.string.sctxcg));
                            } else {
                                dismissLoading();
                                toast(getString(R.string.sctxsb));
                            }
                        } else {
                            dismissLoading();
                            toast(getString(R.string.sctxsb));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissLoading();
                        toast(getString(R.string.sctxsb));
                    }
                } else {
                    dismissLoading();
                    toast(getString(R.string.sctxsb));
                }
            }
        }).start();
    }

    //保存裁剪完成的图像
    public boolean saveBitmap(Bitmap bitmap, String path) {
        // Returns true only when compress succeeds and no exception occurs. Any failure, including
        // a null bitmap, yields false.
        boolean flag = false;
        try {
            File file = new File(path);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Writes JPEG at quality 75, whatever the extension in the path says.
            flag = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 跳转进对应界面
     */
    public static void startActivity(Context aContext) {
        // Starts this screen from any Context; it needs no extras because it reads the user from
        // the database.
        Intent intent = new Intent(aContext, SetUserUI.class);
        aContext.startActivity(intent);
    }


    //标题栏
    @Override
    public void initView() {

        // Sets up the header as a save screen with a right-hand save text; the right image button
        // is hidden.
        GTYBaseUI.QianDWHeader dwHeader = getHeader();
        if (dwHeader != null) {
            dwHeader.rightText.setVisibility(View.VISIBLE);
            dwHeader.rightText.setText(getString(R.string.bc));
            dwHeader.titleText.setText(getString(R.string.grsz));
            dwHeader.rightImageBtn.setVisibility(View.GONE);
            dwHeader.leftImageBtn.setVisibility(View.VISIBLE);
            dwHeader.rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //保存数据
                    save = 1;
                    // The value 1 means the screen stays open after a successful save and only
                    // refreshes its views.
                    SaveData();
                }
            });
        }

        // Each view is looked up before getUserData runs from onCreate, which writes into the text
        // views.
        mHeadLayout = (RelativeLayout) findViewById(R.id.head_layout);
        mPhoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
        mNickLayout = (RelativeLayout) findViewById(R.id.nick_layout);
        mSexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
        mSignLayout = (RelativeLayout) findViewById(R.id.sign_layout);
        mPasswordLayout = (RelativeLayout) findViewById(R.id.password_layout);
        mHeadLayout.setOnClickListener(this);
        mNickLayout.setOnClickListener(this);
        mSexLayout.setOnClickListener(this);
        mSignLayout.setOnClickListener(this);
        mPasswordLayout.setOnClickListener(this);

        mHeadIV = (ImageView) findViewById(R.id.head_show_imageview);
        mPhoneTV = (TextView) findViewById(R.id.phone_show_textview);
        mNickNameTV = (TextView) findViewById(R.id.nick_show_textview);
        mSexTV = (TextView) findViewById(R.id.sex_show_textview);
        mSignTV = (TextView) findViewById(R.id.sign_show_textview);

        // Up navigation applies the same unsaved-changes check as the back key, but on untrimmed
        // text.
        dwHeader.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNickName = mNickNameTV.getText().toString();
                // Converts the shown label back to a code; any label other than R.string.nan,
                // including the not-set label, becomes "0".
                mSex = getBackSex(mSexTV.getText().toString());
                mSign = mSignTV.getText().toString();
                // Unset old values ("null" or empty) compare as "", since an unset nickname or
                // signature is shown only as a hint with empty text.
                if (!mNickName.equals(getShownText(mOldNickName)) || !mSex.equals(mOldSex) || !mSign.equals(getShownText(mOldSign))){
                    isEdited = true;
                }else{
                    isEdited = false;
                }
                if(isEdited){
                    showDialog();
                }else{
                    finish();
                }
            }
        });

    }

    //请求保存数据接口
    private void SaveData() {
        // Blank fields fall back to the stored values, so a save never clears a nickname or
        // signature.
        if (TextUtils.isEmpty(mNickName)) {
            mNickName = mOldNickName;
        }
        if (TextUtils.isEmpty(mSign)) {
            mSign = mOldSign;
        }
        // Without a picker selection the old sex is sent, so a mSex from the leave check is
        // overwritten.
        if (!mSexChanged) {
            mSex = mOldSex;
        }
        showLoading();
        // excute builds and performs the GET when postHttp runs the chain, using the field values
        // set just above.
        HTTPResponser<String> usr = new HTTPResponser<String>(0) {
            @Override
            public String excute() {
                StringBuffer url = new StringBuffer();
                url.append("http://api.service.example");
                url.append("/memberinfo/updateNicknameSex");
                url.append("?");
                url.append("id=");
                url.append(current.get(0).getUserID());
                url.append("&");
                url.append("nickname=");
                // Nickname and signature are URL-encoded because they are free user text; sex and
                // id are sent as is.
                url.append(encodeParam(mNickName));
                url.append("&");
                url.append("sex=");
                url.append(mSex);
                url.append("&");
                url.append("signature=");
                url.append(encodeParam(mSign));
                return HttpUtils.get(url.toString());
            }
        };
        // The callback returns true in every case; on failure it only hides the loading indicator
        // and shows no message.
        postHttp(new ResponserChain.responserChainListener() {
            @Override
            public boolean onExcuteChainCallBack(int result, Responser<?> responser, JSONObject json) {
                dismissLoading();
                if (result == 0) {
                    if (json != null) {
                        int code = json.optInt("code");
                        if (code == 0) {
                            toast(getString(R.string.bccg));
                            // Each update gets the new value and the old one; it runs only after
                            // the server returns code 0.
                            DBUtils.getInstance().update(CFXMasterMM.class, "user_nickname", mNickName, mOldNickName);
                            DBUtils.getInstance().update(CFXMasterMM.class, "user_sex", mSex, mOldSex);
                            DBUtils.getInstance().update(CFXMasterMM.class, "user_sign", mSign, mOldSign);
                            // The reload runs through postUI because it writes to views.
                            // getUserData also resets the old baseline to the saved values.
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    getUserData();
                                    if (save==2){
                                       finish();
                                    }
                                }
                            });
                        }
                    }
                }
                return true;
            }
        }, usr);
    }

    //对用户输入的参数做URL编码，避免破坏请求参数
    private static String encodeParam(String value) {
        // String.valueOf turns a null into the text "null" before encoding; a value such as "a
        // b&c" is sent as "a+b%26c".
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Returns the raw text if the charset is rejected, although UTF-8 is a charset every
            // Java platform must support.
            return text;
        }
    }

    //从数据库取数据
    private List<CFXMasterMM> current;

    private void getUserData() {
        // Reloads every CFXMasterMM row and uses the first, so at least one row must exist.
        current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
        CFXMasterMM master = current.get(0);
        String phone = master.getUserMobile();
        String nickName = master.getUserNickName();
        String sex = master.getUserSex();
        String sign = master.getUserSign();
        mPhoneTV.setText(phone);
        // Empty or the literal text "null" means unset, which shows the R.string.wsz hint and
        // leaves the text empty.
        if (TextUtils.isEmpty(nickName) || nickName.equals("null")) {
            mNickNameTV.setHint(R.string.wsz);
        } else {
            mNickNameTV.setText(nickName);
        }
        if (TextUtils.isEmpty(sign) || sign.equals("null")) {
            mSignTV.setHint(R.string.wsz);
        } else {
            mSignTV.setText(sign);
        }
        // Sex uses setText rather than setHint for the unset label, so that label is real text
        // that getBackSex later reads.
        if (TextUtils.isEmpty(sex) || sex.equals("null")) {
            mSexTV.setText(R.string.wsz);
        } else {
            if (sex.equals("0")) {
                mSexTV.setText(R.string.nv);
            } else if (sex.equals("1")) {
                mSexTV.setText(R.string.nan);
            } else {
                mSexTV.setText(R.string.wsz);
            }
        }
        // The stored head path is relative; it is joined to the image host for display.
        mHeadUrl = master.getUserHeadPic().trim();
        if (!TextUtils.isEmpty(mHeadUrl)) {
            // The last path segment names the cached file, e.g. "/upload/head/abc.jpg" gives
            // "abc.jpg".
            String[] temps = mHeadUrl.split("/");
            String filename = temps[temps.length - 1];
            BitmapUtils.displyBitMap(mHeadIV, "http://img.service.example" + mHeadUrl, filename, filename, true);
        }
        // These baselines hold the raw stored values, possibly null or "null", which is why
        // comparisons go through getShownText.
        mOldSign = sign;
        mOldSex = sex;
        mOldNickName = nickName;
        mOldPath = current.get(0).getUserHeadPic();
    }

    /**
     * Set only by the gender picker and never reset, so once chosen the picked sex is sent on
     * every later save.
     */
    private boolean mSexChanged = false;
    private String mNickName;

    private String mSex;
    private String mSign;
    private String mHeadUrl = null;
    private String mOldSign = null;
    private String mOldSex = null;
    private String mOldNickName = null;
    private String mOldPath = null;

    @Override
    protected EditText getEdittext() {
        return null;
    }

    /***** 头部信息 ****/
    private ImageView mHeadIV;
    private TextView mPhoneTV;
    private TextView mNickNameTV;
    private TextView mSexTV;
    private TextView mSignTV;
    private String mToken = null;
    private Bitmap mHeadBitmap;//头像bitmap
    private boolean isEdited = false;
    /**
     * Tells SaveData's success path whether to finish: 2 from the leave dialog closes the screen,
     * 1 from the header button and the initial 0 keep it open.
     */
    private int save = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setuser);
        // initData must come first because getUserData and every click handler read current and
        // the token.
        initData();
        getUserData();

    }

    //从数据库取用户信息，并提取token
    private void initData() {
        // The token is read from the SYS shared store and is needed only for the avatar upload
        // URL.
        current = DBUtils.getInstance().select(null, null, "", CFXMasterMM.class);
        mToken = (String) ShareUtils.getInstance().get(ShareUtils.ESHARE.SYS, "cons_share_db_user_token", ShareUtils.ETYPE.STRING);
    }

    //未设置的昵称、签名在界面上是空的(只显示提示)，存的空值或"null"按空文字比较
    private static String getShownText(String aText) {
        // Example: null or "null" give "", while "Tom" stays "Tom".
        return TextUtils.isEmpty(aText) || aText.equals("null") ? "" : aText;
    }

    //修改性别提交前的转换
    private String getBackSex(String aSex) {
        // Mirrors the picker's coding: the R.string.nan label gives "1" and every other text gives
        // "0".
        String sex;
        if (aSex.equals(getString(R.string.nan))) {
            sex = "1";
        } else {
            sex = "0";
        }
        return sex;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the decoded crop is recycled here; the rounded copy passed to mHeadIV is a separate
        // bitmap.
        if (mHeadBitmap != null) {
            mHeadBitmap.recycle();
            mHeadBitmap = null;
        }
    }

    //拦截系统返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handling only the first key event keeps a held back key from opening the dialog again
        // and again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            mNickName = mNickNameTV.getText().toString().trim();
            mSign = mSignTV.getText().toString().trim();
            mSex = getBackSex(mSexTV.getText().toString().trim());

            // Returning true below consumes the back press, so the screen closes only through
            // finish() or the leave dialog.
            if (mNickName.equals(getShownText(mOldNickName)) && mSex.equals(mOldSex) && mSign.equals(getShownText(mOldSign))) {
                isEdited = false;
            } else {
                isEdited = true;
            }
            if (isEdited) {
                showDialog();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
