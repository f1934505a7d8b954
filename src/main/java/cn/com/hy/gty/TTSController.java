/*
 * Process-wide wrapper around the system TextToSpeech engine. init creates the engine, and its
 * asynchronous onInit callback sets Chinese as the language. playText queues text and stopSpeaking
 * stops what is playing. destroy shuts the engine down, so a later init or startSpeaking builds a
 * new one.
 */
package cn.com.hy.gty;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 语音播报，基于系统TextToSpeech
 */
public class TTSController implements TextToSpeech.OnInitListener {

	private static TTSController instance;

	private final Context mContext;
	private TextToSpeech mTTS;

	private TTSController(Context context) {
		// Keeps the application context, so the singleton does not hold on to the caller's
		// Activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized TTSController getInstance(Context context) {
		if (instance == null) {
			instance = new TTSController(context);
		}
		return instance;
	}

	/** 创建语音引擎，已创建时不重复创建 */
	public void init() {
		if (mTTS == null) {
			mTTS = new TextToSpeech(mContext, this);
		}
	}

	@Override
	public void onInit(int status) {
		// mTTS may already be null if destroy ran before this callback arrived.
		if (status == TextToSpeech.SUCCESS && mTTS != null) {
			mTTS.setLanguage(Locale.CHINA);
		}
	}

	/** 开始播报：引擎已销毁时重新创建 */
	public void startSpeaking() {
		init();
	}

	/** 停止当前的播报 */
	public void stopSpeaking() {
		if (mTTS != null) {
			mTTS.stop();
		}
	}

	/** 排队播报一段文字 */
	public void playText(String text) {
		// Checks only that an engine object exists, not that onInit has reported SUCCESS; empty or
		// null text is ignored.
		if (mTTS != null && !TextUtils.isEmpty(text)) {
			mTTS.speak(text, TextToSpeech.QUEUE_ADD, null);
		}
	}

	public void destroy() {
		if (mTTS != null) {
			mTTS.shutdown();
			mTTS = null;
		}
	}
}
