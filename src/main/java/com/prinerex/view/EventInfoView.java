/*
 * Shows one event's banner, description, prize image and entry count, and lets the user ask to
 * take part. The constructors call initViews to inflate and size the widgets, and showViews then
 * fills them from an EventInfo; clicks are routed through onClick. Taking part shows a loading
 * dialog and calls EventService, whose reply arrives in mEventListener. On the UI thread, that
 * listener then opens a rule-agreement dialog leading to CreateCopybookEditActivity, a
 * cannot-take-part dialog, or a toast. countLessOne changes the shown count using the same mEvent
 * that showViews stored.
 */
package com.prinerex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.bean.EventInfo;
import com.prinerex.bean.RequestResponse;
import com.prinerex.common.dialog.PhotoPreviewDialog;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.function.events.EventCallback;
import com.prinerex.function.events.EventInfoMoreActivity;
import com.prinerex.function.events.EventService;
import com.prinerex.function.writing.CreateCopybookEditActivity;
import com.prinerex.function.writing.FontUploadActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.util.ActivityStackUtils;
import com.prinerex.util.AppVersionUtil;
import com.garletix.qsbase.common.utils.QsHelper;

/**
 * 活动信息及参与界面
 */
public class EventInfoView extends LinearLayout implements View.OnClickListener {
    private ImageView mImg, mImgAwards;
    /**
     * Set only by showViews with a non-null event; the click handlers, countLessOne and the reply
     * callback all read it, so they rely on showViews having run first.
     */
    private EventInfo mEvent;
    private TextView mTextIntroTime;
    private Button mBtnTakepart;
    private WebView mWebViewIntro;
    private ImageView mTextViewRequirementMore;
    private RelativeLayout mEventIntro;
    private TextView mWorkNum;
    /**
     * The inflated layout, added as this view's only child; the award views are looked up through
     * it.
     */
    private View mMainView;

    /**
     * Receives the take-part check result requested in applyTakePartLogic.
     */
    private EventCallback mEventListener = new EventCallback() {
        @Override
        public void onRequestResponse(final boolean isSuccess, final RequestResponse response) {
            super.onRequestResponse(isSuccess, response);
            // The context is cast to Activity, so the view must be created with an Activity
            // context; if that activity is no longer in the stack, the reply is dropped and the
            // loading dialog is not dismissed.
            if (!ActivityStackUtils.isActivityInStack((Activity) mContext)) return;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.getInstance(mContext).dismiss();
                    if (isSuccess && response != null && response.result != null) {
                        // A result of "0" or "1" leads to the agreement dialog, and any other
                        // non-null result shows the cannot-take-part dialog; a failure, null
                        // response or null result gives a toast.
                        if (response.result.equals("0") || response.result.equals("1")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle(R.string.tip_dlg_title);
                            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                            View contentView = layoutInflater.inflate(R.layout.dlg_event_alert, null);
                            TextView textView = (TextView) contentView.findViewById(R.id.text_dlg_event_alert);
                            // Renders the agreement text followed by the rule title in a coloured
                            // font; tapping it opens the rule page, as the intro area does in
                            // onClick.
                            textView.setText(Html.fromHtml(getContext().getString(R.string.view_eventinfoview_agree) + "<font color=\"#0c77af\">" + getContext().getString(R.string.view_eventinfoview_event_rule)));
                            textView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intentJump = new Intent(mContext, EventInfoMoreActivity.class);
                                    // Concatenating with "" turns a null acty_rule into the string
                                    // "null".
                                    intentJump.putExtra("eventMoreInfo", "" + mEvent.acty_rule);
                                    mContext.startActivity(intentJump);
                                }
                            });
                            builder.setView(contentView);
                            // The positive button carries the reject label and only closes the
                            // dialog; the negative button carries the agree label and continues.
                            builder.setPositiveButton(R.string.view_eventinfoview_reject, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.setNegativeButton(R.string.view_eventinfoview_agreeok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The event id is handed over through static fields on
                                    // FontUploadActivity rather than intent extras, and the
                                    // book-group id is reset to -1 each time.
                                    FontUploadActivity.mEventTakepartId = mEvent.acty_id;
                                    FontUploadActivity.mBookgroupTakepartId = -1;
                                    mContext.startActivity(new Intent(mContext, CreateCopybookEditActivity.class));
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            new AlertDialog.Builder(mContext).setTitle(R.string.tip_dlg_title).setMessage(R.string.view_eventinfoview_cannot_take).setPositiveButton(R.string.tip_dlg_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                        }
                    } else {
                        ToastUtil.showToast(R.string.view_eventinfoview_cannottakepartin);
                    }
                }
            });
        }
    };

    public EventInfoView(Context context) {
        super(context);
        // mContext must be set before initViews, because inflation uses it.
        mContext = context;
        initViews();
    }

    public EventInfoView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;

        initViews();
    }

    private Context mContext;

    private void initViews() {
        // Inflating with a null parent means the layout parameters of the XML root are ignored;
        // the view is attached afterwards by addView.
        mMainView = LayoutInflater.from(mContext).inflate(R.layout.view_eventinfo, null);
        mImg = (ImageView) mMainView.findViewById(R.id.img_eventinfo_show);
        mTextIntroTime = (TextView) mMainView.findViewById(R.id.text_eventinfo_show_intro);
        mWorkNum = (TextView) mMainView.findViewById(R.id.work_num);
        mBtnTakepart = (Button) mMainView.findViewById(R.id.btn_eventinfo_takepart);
        mEventIntro = (RelativeLayout) mMainView.findViewById(R.id.event_intro);
        mTextViewRequirementMore = (ImageView) mMainView.findViewById(R.id.text_eventinfo_more_info);
        mWebViewIntro = (WebView) mMainView.findViewById(R.id.webview_eventinfo_intro);
        mImgAwards = (ImageView) mMainView.findViewById(R.id.img_eventinfo_awards);
        // A transparent background lets this layout show behind the description.
        mWebViewIntro.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        // Sizing is skipped when the screen width is not yet known (zero or less), so the XML
        // sizes remain.
        if (DisplayUtils.getScreenWidth() > 0) {
            // Multiplying before dividing keeps integer precision; for a width of 1080,
            // 1080*500/960 gives 562.
            int awardsImgH = 500 * DisplayUtils.getScreenWidth() / 960;
            LayoutParams layoutLP = new LayoutParams(DisplayUtils.getScreenWidth(), awardsImgH);
            AppLog.logError("", "img award w=" + DisplayUtils.getScreenWidth() + "   height=" + awardsImgH);
            mImgAwards.setLayoutParams(layoutLP);
            // For a width of 1080, 278*1080/640 gives 469 for the banner height.
            int h = 278 * DisplayUtils.getScreenWidth() / 640;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(), h);
            AppLog.logError("", "img tag w=" + DisplayUtils.getScreenWidth() + "   height=" + h);
            mImg.setLayoutParams(layoutParams);
        }
        addView(mMainView);
    }

    /**
     * Decrements the stored count, shows it while it is still positive and hides it otherwise,
     * then refreshes the tag text; any exception, such as a null mEvent before showViews, is
     * caught and printed.
     */
    public void countLessOne() {
        try {
            mEvent.acty_count--;
            if (mEvent.acty_count > 0) {
                mWorkNum.setText("" + mEvent.acty_count);
            } else {
                mWorkNum.setVisibility(View.INVISIBLE);
            }
            mTextIntroTime.setText(mEvent.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showViews(EventInfo event) {
        // A null event hides the whole view and keeps the previous mEvent.
        if (event == null) {
            setVisibility(GONE);
            return;
        } else {
            this.mEvent = event;
        }
        // A null or empty rule hides the more-info icon; this method only hides views and never
        // makes them visible again.
        if (mEvent.acty_rule == null || mEvent.acty_rule.equals("")) {
            mTextViewRequirementMore.setVisibility(GONE);
        }

        QsHelper.getImageHelper().createRequest().load(mEvent.pic_url).into(mImg);
        mTextIntroTime.setText(mEvent.getTag());
        // text intro
        mWebViewIntro.loadDataWithBaseURL(null, mEvent.acty_text, "text/html", "utf-8", null);
        // JavaScript is turned off, and a text zoom of 100 stops the system font scale from
        // resizing the description.
        mWebViewIntro.getSettings().setJavaScriptEnabled(false);
        mWebViewIntro.getSettings().setTextZoom(100);
        mWebViewIntro.setWebChromeClient(new WebChromeClient());
        // The suffix is appended to the current user agent string, so each showViews call on the
        // same view appends it again.
        String ua = mWebViewIntro.getSettings().getUserAgentString();
        mWebViewIntro.getSettings().setUserAgentString(ua + AppVersionUtil.getWebViewUserAgent());
        // For any state other than 1, the take-part button is hidden.
        if (mEvent.state != 1) {
            mBtnTakepart.setVisibility(View.GONE);
        }
        mBtnTakepart.setOnClickListener(this);
        mEventIntro.setOnClickListener(this);
        mImgAwards.setOnClickListener(this);
        // A null or empty prize URL hides both the award container and the award image.
        if (mEvent.pic_prize != null && !mEvent.pic_prize.equals("")) {
            QsHelper.getImageHelper().createRequest().load(mEvent.pic_prize).into(mImgAwards);
        } else {
            mMainView.findViewById(R.id.layout_eventinfo_awards).setVisibility(GONE);
            mMainView.findViewById(R.id.img_eventinfo_awards).setVisibility(GONE);
        }
        // The count is shown only when it is positive; zero or less leaves the space blank.
        if (mEvent.acty_count > 0) {
            mWorkNum.setText("" + mEvent.acty_count);
        } else {
            mWorkNum.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the three views were registered in showViews.
        switch (view.getId()) {
            case R.id.btn_eventinfo_takepart:
                applyTakePartLogic();
                break;
            case R.id.event_intro:
                Intent intentJump = new Intent(mContext, EventInfoMoreActivity.class);
                intentJump.putExtra("eventMoreInfo", "" + mEvent.acty_rule);
                mContext.startActivity(intentJump);
                break;
            case R.id.img_eventinfo_awards:
                PhotoPreviewDialog.showPhoto(mEvent.pic_prize);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading dialog, then asks EventService whether the current user can join this
     * event; mEventListener dismisses the dialog and shows the outcome.
     */
    private void applyTakePartLogic() {
        LoadingDialog.getInstance(mContext).show("", true, false, null, null);
        EventService.getInstance().checkCanTakepart(DraftManager.getInstance().getUserIdNumberOrZero(), mEvent.acty_id, mEventListener);
    }

    private PopupMenu.MenuItem[] initItems(int itemArrays) {
        String[] items = mContext.getResources().getStringArray(itemArrays);
        PopupMenu.MenuItem[] menuItems = new PopupMenu.MenuItem[items.length];
        for (int i = 0; i < items.length; i++) {
            PopupMenu.MenuItem item = new PopupMenu.MenuItem();
            item.text = items[i];
            item.order = i;
            menuItems[i] = item;
        }
        return menuItems;
    }
}
