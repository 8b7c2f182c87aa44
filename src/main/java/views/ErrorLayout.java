/*
 * Frame layout that shows an error as a title, a message and a retry button inside a container
 * placed centred or at the top. initViews runs from every constructor. It inflates the layout,
 * finds the child views, turns "mobile data" and "Wi-Fi" in the offline message into blue links to
 * the matching system settings, and routes retry taps to retryListener. setError and setErrorTop
 * check connectivity through AppHelper and choose the offline text or a generic retry text. The
 * two title-only setters hide the message and the button.
 */
package views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ncrypt.fullscreen.video.status.R;

import app.data.AppHelper;

public class ErrorLayout extends FrameLayout {
    /**
     * initViews finds mobileDataText and wifiText inside this text with indexOf and marks those
     * ranges, so the text must keep both words exactly. A missing word gives -1, which setSpan
     * rejects.
     */
    public Spannable messageSpannable = Spannable.Factory.getInstance().newSpannable("Make sure your mobile data or Wi-Fi is turned on");

    public Spannable retrySpannable = Spannable.Factory.getInstance().newSpannable("Please try after some time, or you can retry");

    public TextView titleView;
    public TextView messageView;
    public Button retryButton;
    public View errorContainer;
    public String mobileDataText = "mobile data";
    public String noInternetText = "No internet connection";
    public String genericErrorText = "Something went wrong";
    public String wifiText = "Wi-Fi";
    /**
     * Start offsets of the two link words, set in initViews. For the current text, mobileDataStart
     * is 15 and wifiStart is 30.
     */
    public int mobileDataStart, wifiStart;

    public ErrorLayout(Context context) {
        super(context);
        initViews(context);
    }

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * sets error according to internet connection if no internet connection then it will error about that.
     */
    public void setError() {
        setVisibility(VISIBLE);
        ((FrameLayout.LayoutParams) errorContainer.getLayoutParams()).gravity = Gravity.CENTER;
        titleView.setVisibility(VISIBLE);
        messageView.setVisibility(VISIBLE);
        retryButton.setVisibility(VISIBLE);
        // Offline: shows the link text. The movement method is what lets the clickable spans
        // receive taps.
        if (!AppHelper.isNetworkConnected(getContext())) {
            titleView.setText(noInternetText);
            messageView.setText(messageSpannable);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Online: shows a generic title and the plain retry text. A movement method set by an
            // earlier offline call stays in place.
            titleView.setText(genericErrorText);
            messageView.setText(retrySpannable);
        }
    }

    /**
     * Sets the error heading with title that content not found and at top of the view
     */
    public void setErrorNoContentTop(String title) {
        setVisibility(VISIBLE);
        ((FrameLayout.LayoutParams) errorContainer.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        messageView.setVisibility(GONE);
        retryButton.setVisibility(GONE);
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    /**
     * Sets the error with only title
     */
    public void setErrorOnlyTitle(String title) {
        setVisibility(VISIBLE);
        ((FrameLayout.LayoutParams) errorContainer.getLayoutParams()).gravity = Gravity.CENTER;
        messageView.setVisibility(GONE);
        retryButton.setVisibility(GONE);
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    /**
     * sets error according to internet connection if no internet connection then it will error about that. and shows error at top
     */
    public void setErrorTop() {
        setVisibility(VISIBLE);
        ((FrameLayout.LayoutParams) errorContainer.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        titleView.setVisibility(VISIBLE);
        messageView.setVisibility(VISIBLE);
        retryButton.setVisibility(VISIBLE);
        if (!AppHelper.isNetworkConnected(getContext())) {
            titleView.setText(noInternetText);
            messageView.setText(messageSpannable);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            titleView.setText(genericErrorText);
            messageView.setText(retrySpannable);
        }
    }

    /**
     * Hides the error layout.
     */
    public void hideError() {
        this.setVisibility(GONE);
    }

    /**
     * Only stores the callback. The button's listener, attached once in initViews, reads this
     * field on each click, so the callback can be set or replaced at any time after construction.
     */
    public void setOnRetryButtonClickListener(View.OnClickListener listener) {
        this.retryListener = listener;
    }

    public View.OnClickListener retryListener;
   /**
    * Forwards a retry click to the layout's current retryListener and does nothing while it is
    * null.
    */
   public class RetryClickListener implements View.OnClickListener {
        public final ErrorLayout errorLayout;

        public RetryClickListener(ErrorLayout errorLayout) {
            this.errorLayout = errorLayout;
        }

        @Override
        public void onClick(View view) {
            if (errorLayout.retryListener != null) errorLayout.retryListener.onClick(view);
        }
    }

    /**
     * The setters cast errorContainer's layout params to FrameLayout.LayoutParams, so in
     * error_layout the container's parent must be a FrameLayout.
     */
    public final void initViews(Context context) {
        inflate(context, R.layout.error_layout, this);
        titleView = findViewById(R.id.txtTitleError);
        messageView = findViewById(R.id.txtMessageError);
        retryButton = findViewById(R.id.btnRetryError);
        errorContainer = findViewById(R.id.layoutErrorViewHolder);
        mobileDataStart = messageSpannable.toString().indexOf(mobileDataText);
        wifiStart = messageSpannable.toString().indexOf(wifiText);

        // set spannable clickable
        messageSpannable.setSpan(new MobileDataSettingsSpan(this), mobileDataStart, mobileDataStart + mobileDataText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The click spans cover exactly "mobile data" (15 to 26) and "Wi-Fi" (30 to 35), with
        // exclusive end offsets. The colour spans reuse the same ranges.
        messageSpannable.setSpan(new WifiSettingsSpan(this), wifiStart, wifiStart + wifiText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageSpannable.setSpan(new ForegroundColorSpan(Color.BLUE), mobileDataStart, mobileDataStart + mobileDataText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageSpannable.setSpan(new ForegroundColorSpan(Color.BLUE), wifiStart, wifiStart + wifiText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        retryButton.setOnClickListener(new RetryClickListener(this));
    }

    /**
     * Opens the system network operator settings using the tapped view's context; the ErrorLayout
     * argument is not stored.
     */
    public class MobileDataSettingsSpan extends ClickableSpan {

        public MobileDataSettingsSpan(ErrorLayout errorLayout) {

        }

        @Override
        public void onClick(View widget) {
            widget.getContext().startActivity(new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS));
        }
    }

    /**
     * Opens the system Wi-Fi settings in the same way.
     */
    public class WifiSettingsSpan extends ClickableSpan {

        public WifiSettingsSpan(ErrorLayout errorLayout) {

        }

        @Override
        public void onClick(View widget) {
            widget.getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }
}
