/*
 * Draws one line of text and, when the text is wider than the display width, scrolls it left in a
 * loop on a single-thread executor. The display width comes from setWidth or, once setView has
 * given a reference view, from that view's width on each size change and draw. startMarquee
 * submits the MarqueeThread task, which moves mCurrentX and asks for redraws, and onDraw paints
 * the text at that offset. clearMarquee stops the task, and onDetachedFromWindow also shuts the
 * executor down, so any startMarquee after detach ends in its catch.
 */
package com.obmelio.obmelioRemote.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obmelio.obmelioRemote.R;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

// マーキー用のテキストViewクラス
public class MarqueeView extends View {

	// テキストの上下方向の位置(負の値)
	private int mAscent;

	// 表示領域の幅
	private int mDispWidth = 0;
	// 表示対象のテキスト
	private String mText;
	// 表示対象のMarqueeText
	private MarqueeView mMvView = null;
	// 現在の表示開始位置
	private int mCurrentX;
	// テキストの移動スピード
	private int mTextMoveSpeed;
	// 文字を描画するためのペイント
	private Paint mTextPaint;
	// 文字を描画するためのスレッド
	private MarqueeThread mMarqueeThread = new MarqueeThread();
	// 実行ExecutorService
	private ExecutorService mExService = Executors.newSingleThreadExecutor();

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param attrs
	 */
	public MarqueeView(Context context, AttributeSet attrs) {
		// The Paint is created before any attribute is read, so measuring and drawing still have a
		// Paint if reading the attributes throws.
		super(context, attrs);
		// A missing attribute gives 0 for size, color and speed.
		try {
			// ペイントを生成
			mTextPaint = new Paint();
			// 属性値を取得
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.MarqueeView);
			// 文字サイズ
			mTextPaint.setTextSize(typedArray.getDimensionPixelOffset(R.styleable.MarqueeView_marqueeTextSize, 0));
			// 文字色
			mTextPaint.setColor(typedArray.getColor(R.styleable.MarqueeView_marqueeTextColor, 0));
			// スクロール速度
			mTextMoveSpeed = typedArray.getInteger(R.styleable.MarqueeView_marqueeSpeed, 0);
			// ペイントのアンチエイリアス
			mTextPaint.setAntiAlias(true);
			// パディングなし
			setPadding(0, 0, 0, 0);
			// 属性値のメモリを返す
			typedArray.recycle();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * マーキーを停止
	 */
	public void clearMarquee() {
		// Also called from call() when the text fits. The position returns to 0 on the executor
		// after the cancelled run has returned, so that run cannot overwrite it, and the next
		// startMarquee begins with the text at its left edge.
		try {
			// MarqueeViewを解除
			mMvView = null;
			// スレッド停止
			mMarqueeThread.stopTask();
			// 現在位置を初期化
			mExService.execute(new Runnable() { public void run() { mCurrentX = 0; } });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Viewが破棄されたらマーキーを停止し、スレッドを終了
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clearMarquee();
		// Shutdown comes after clearMarquee so the queued position reset still runs: a shut-down
		// ExecutorService finishes queued tasks but rejects new ones.
		mExService.shutdown();
	}

	/**
	 * マーキーを開始
	 */
	public void startMarquee() {

		// Each call cancels a run still in progress and submits a fresh one, which rereads the
		// text and display width and pauses six seconds before moving.
		try {
			// スレッド開始
			mMarqueeThread.execute(mExService);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * サイズ変更イベント
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		try {
			super.onSizeChanged(w, h, oldw, oldh);
			// 表示エリアのサイズを更新
			if (mMvView != null) {
				// Only a reference view set through setView overrides the width here; otherwise
				// the value given to setWidth stays.
				mDispWidth = mMvView.getWidth();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 自分の幅を設定
	 * 
	 * @param iWidth
	 *            MarqueeViewの幅
	 */
	public void setWidth(int iWidth) {
		try {
			mDispWidth = iWidth;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * このViewの領域サイズとして使用したいViewをセット
	 * 
	 * @param view
	 */
	public void setView(MarqueeView view) {
		try {
			mMvView = view;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * このViewに表示したい文字列を設定する。
	 * 
	 * @param text
	 *            表示する文字列
	 */
	public void setText(String text) {
		try {
			mText = text;
			// 再描画依頼
			requestLayout();
			// requestLayout is needed as well as invalidate because the measured width and height
			// follow the text.
			invalidate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * このViewのサイズを測定する
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 各サイズ計算
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	/**
	 * 親から指定された幅に対し、自分の適切な幅を算出する
	 * 
	 * @param measureSpec
	 *            親から指定された幅
	 * @return 自分の適切な幅
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;

		// Viewのモードを読み取り
		int specMode = MeasureSpec.getMode(measureSpec);
		// VIewの大きさを読み取り
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// サイズも確定の場合はそのまま設定
			result = specSize;
		} else {
			// Without an exact size the width is the drawn text width plus horizontal padding,
			// e.g. a text measuring 120.7 px gives 120, and AT_MOST then caps it at the parent's
			// limit; if measuring throws, the result stays 0.
			try {
				// 画面に描画時のサイズを取得
				result = (int) mTextPaint.measureText(mText) + getPaddingLeft()
						+ getPaddingRight();
				// AT_MOSTの場合、指定値に丸める
				if (specMode == MeasureSpec.AT_MOST) {
					result = Math.min(result, specSize);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 親から指定された高さに対し、自分の適切な高さを算出する
	 * 
	 * @param measureSpec
	 *            親から指定された高さ
	 * @return 自分の適切な高さ
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		// Viewのモードを読み取り
		int specMode = MeasureSpec.getMode(measureSpec);
		// VIewの大きさを読み取り
		int specSize = MeasureSpec.getSize(measureSpec);
		try {
			// 文字表示位置を取得
			mAscent = (int) mTextPaint.ascent();
			// mAscent is stored before the mode check so onDraw has it even when the height is
			// exact; until the first measure it is 0 and the baseline sits at the top padding.
			if (specMode == MeasureSpec.EXACTLY) {
				// サイズも確定の場合はそのまま設定
				result = specSize;
			} else {
				// 画面に描画時のサイズを取得
				result = (int) (-mAscent + mTextPaint.descent())
						+ getPaddingTop() + getPaddingBottom();

				// AT_MOSTの場合、指定値に丸める
				if (specMode == MeasureSpec.AT_MOST) {
					result = Math.min(result, specSize);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	// スクロール再開時の表示開始位置(テキスト幅、最大で表示領域の幅)
	private int getMarqueeStartX() {
		// Restart position after the text has scrolled fully off the left: its left edge at the
		// display's right edge when the text is wider, otherwise at its own width.
		int iStartDX = (int) mTextPaint.measureText(mText);
		if (iStartDX > mDispWidth) {
			iStartDX = mDispWidth;
		}
		return iStartDX;
	}

	// スクロール終了位置(テキストが表示領域に収まる場合は0)
	private int getLastX() {
		int iStartDX = (int) mTextPaint.measureText(mText);
		// Minus the text width is where the whole text has left the area; 0 tells call() that the
		// text fits and no scrolling is needed.
		return (iStartDX > mDispWidth) ? -iStartDX : 0;
	}

	/**
	 * 描画処理
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		// 親クラスのイベントを呼び出し
		super.onDraw(canvas);

		try {
			// 書き込み開始位置と高、左パディング
			int ix = getPaddingLeft() + mCurrentX;
			// 垂直方向のパディングの設定(負の値なのでマイナスにする)
			int iy = getPaddingTop() - mAscent;
			// 表示エリアのサイズを更新
			if (mMvView != null) {
				// Refreshed on every draw so the next run's getLastX uses the current width.
				mDispWidth = mMvView.getWidth();
			}
			// キャンバスに対しテキスト描画
			canvas.drawText(mText, ix, iy, mTextPaint);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/*********************************************************************************
	 * マーキーのスクロール用スレッド(実行スレッドプール内なのでobjectスレッドでOK)
	 **********************************************************************************/
	private class MarqueeThread implements Callable<MarqueeThread> {

		/**
		 * Future of the latest submission, kept so it can be cancelled; each execute replaces it.
		 */
		private volatile Future<MarqueeThread> mTask = null;

		/**
		 * 処理を実行する
		 */
		@Override
		public MarqueeThread call() throws Exception {
			// The width check is made once per run, so a change in text or width takes effect only
			// from the next run.
			int iLastX = getLastX();
			long lastTime = System.currentTimeMillis();
			long sleptTime = 0;
			// Frame period in milliseconds: each frame sleeps what is left of it after the time
			// since the last frame, e.g. 10 ms spent gives a 23 ms sleep, and no sleep once 33 ms
			// or more have passed.
			final long basicSpeed = 33;

			try {

				if (iLastX != 0) {

					// cancel(true) interrupts this or any later sleep; the exception is caught
					// below and the run ends.
					Thread.sleep(6000);

					for (;;) {
						// マーキー実行
						mCurrentX = mCurrentX - mTextMoveSpeed;
						// 再描画
						postInvalidate();
						// スリープ
						sleptTime = (System.currentTimeMillis() - lastTime);
						sleptTime = basicSpeed - sleptTime;
						if (sleptTime > 0) {
							Thread.sleep(sleptTime);
						}
						lastTime = System.currentTimeMillis();

						// Example with a text of 300 px, a display of 200 px and speed 2: the text
						// moves from 0 to -300 in 150 frames, jumps to 200, comes back to 0 in 100
						// frames, and then a new run is submitted, which pauses again. The loop
						// ends only on reaching exactly 0 or on interruption.
						if (mCurrentX <= iLastX) {

							mCurrentX = getMarqueeStartX();

						} else if (mCurrentX == 0) {

							// 次回起動
							execute(mExService);
							// execute has already replaced mTask with the new submission, so this
							// run only has to return; the single executor thread runs the new one
							// after it.
							break;
						}
					}
				} else {
					// clearMarquee cancels this same run and queues the reset of mCurrentX behind
					// it.
					clearMarquee();
				}
			} catch (Exception e) {
				// 中断・例外時はそのまま終了
			}

			// 完了
			return this;
		}

		/**
		 * スレッドを実行する
		 * 
		 * @param es
		 */
		public synchronized void execute(ExecutorService es) {
			// Cancelling with interruption ends a run that is sleeping, and synchronized keeps a
			// cancel and a resubmit from different threads from interleaving.
			if (mTask != null && !mTask.isDone())
				mTask.cancel(true);
			mTask = es.submit(this);
		}

		/**
		 * スレッドを停止する
		 */
		public synchronized void stopTask() {
			if (mTask != null && !mTask.isDone())
				mTask.cancel(true);
		}

	}
}
