/*
 * Dialog with the prompt_dialog_style theme that shows the loading layout; the base screen uses it
 * as its loading box.
 */
package cn.com.hy.gty;

import android.app.Dialog;
import android.content.Context;

public class GTYLoadDialog extends Dialog {

    public GTYLoadDialog(Context context) {
        super(context, R.style.prompt_dialog_style);
        this.setContentView(R.layout.qiandw_loading_dialog);
    }
}
