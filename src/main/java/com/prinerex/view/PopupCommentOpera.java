/*
 * Pop-up menu offering delete, report and reply for one comment on a book, a book copy or a
 * moment. The constructor stores the comment's ids, text, list position and delete right, then
 * inflates the menu, and show() places it beside an anchor view. Delete and report each check the
 * network and ask for confirmation. They then show a LoadingDialog and call the CommentManager
 * method that matches mType, with mCommentOperaListener receiving the result on the UI thread. A
 * successful delete is passed on to the OnOperaSelectedListener; reply only closes the menu and
 * calls onReply.
 */
package com.prinerex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.prinerex.AppLog;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bean.RequestResponse;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.commonlogic.CommentCallback;
import com.prinerex.commonlogic.CommentManager;
import com.prinerex.old.DraftManager;
import com.prinerex.util.DeviceUtils;
import com.garletix.qsbase.common.utils.QsHelper;

@SuppressLint("NewApi")
public class PopupCommentOpera extends PopupWindow implements View.OnClickListener {
	/**
	 * Type codes choose the CommentManager calls: 1 uses the book calls, 2 the copy calls, and any
	 * other value, Type_Moment included, the dynamic-comment calls. Event uploads fire only for
	 * Type_Book.
	 */
	public static final int Type_Book = 1;
	public static final int Type_BookCopy = 2;
	public static final int Type_Moment = 3;

	private Context mContext;
	private View mMenuView;
	private LinearLayout mBtnDelete;
	private LinearLayout mBtnReport;
	private LinearLayout mBtnReply;
	private LinearLayout mLayoutMain;

	/**
	 * Index of the comment in the owner's list; it is not used here, only handed back in onDelete
	 * so the owner can remove that row.
	 */
	private int mPosition;
	private boolean mCanDelete;
	private String mId;// 评论所属的id
	private String mCommentId;// 评论id
	private String mCommentContent;// 评论内容
	private int mType;

	private OnOperaSelectedListener mListener;

	/**
	 * initViews has to run here because show() and onClick use the buttons it looks up.
	 */
	public PopupCommentOpera(Context context, int position, String id,
			int type, String commentId, String commentContent,
			boolean canDelete, OnOperaSelectedListener listener) {
		super(context);
		mContext = context;
		mPosition = position;
		mCanDelete = canDelete;
		this.mContext = context;
		this.mCommentId = commentId;
		this.mId = id;
		this.mCommentContent = commentContent;
		this.mType = type;
		this.mListener = listener;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_menu_comment, null);
		mBtnDelete = (LinearLayout) mMenuView.findViewById(R.id.btn_menucomment_delete);
		mBtnReport = (LinearLayout) mMenuView.findViewById(R.id.btn_menucomment_report);
		mBtnReply = (LinearLayout) mMenuView.findViewById(R.id.btn_menucomment_reply);
		mLayoutMain = (LinearLayout) mMenuView.findViewById(R.id.layout_mencomment_main);
		// 设置按钮监听
		mBtnDelete.setOnClickListener(this);
		mBtnReport.setOnClickListener(this);
		mBtnReply.setOnClickListener(this);
	}

	/**
	 * x and y are only logged; placement comes from the anchor v. The delete button is hidden when
	 * mCanDelete is false, which is why the narrower width_86 is used in that case. That width
	 * only sets the leftward offset, since the popup itself wraps its content.
	 */
	public void show(View v, int x, int y) {
		mBtnDelete.setVisibility(mCanDelete ? View.VISIBLE : View.GONE);
		int width = (int) QsHelper.getDimension(mCanDelete ? R.dimen.width_125: R.dimen.width_86);
		// 设置PopupWindow的View
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives key input such as back; a non-null background drawable
		// is what older PopupWindow versions need before outside touches dismiss it.
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setAnimationStyle(R.style.style_popmenu);
		AppLog.logError("", "locationX=" + x + "    locationY=" + y);
		AppLog.logError("", "locationX=" + v.getX() + "    locationY=" + v.getY());
		// Offsets are measured from the anchor's lower-left corner. x = -width puts the menu to
		// the left of the anchor. For y, an anchor 60 px high with width_30 at 30 px gives -(60 +
		// 30) / 2 = -45, lifting the menu 45 px.
		this.showAsDropDown(v, -width, -(v.getHeight() + (int) QsHelper.getDimension(R.dimen.width_30)) / 2);
	}

	// popup数据监听事件
	@Override
	public void onClick(View v) {
		// Delete and report close the menu only after the user confirms, inside their dialogs,
		// while reply closes it at once.
		switch (v.getId()) {
		case R.id.btn_menucomment_delete:
			 delete();
			if (mType == Type_Book) {
				EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_评论_删除);
			}
			break;
		case R.id.btn_menucomment_report:
			 report();
			if (mType == Type_Book)
				EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_评论_举报);
			break;
		case R.id.btn_menucomment_reply:
			if (mType == Type_Book)
				EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作品_评论_回复);
			dismiss();
			if (mListener != null)
				mListener.onReply();
			break;
		}
	}

	// 举报
	private void report() {
		// The network check comes before the dialog, so offline the user gets only a toast and the
		// menu stays open.
		if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
			ToastUtil.showToast(R.string.network_bad);
			return;
		}
		// Not cancelable, so the dialog closes only through a button; cancel closes the dialog but
		// leaves the popup shown.
		AlertDialog dlg = new AlertDialog.Builder(mContext)
				.setTitle(R.string.tip_dlg_title)
				.setMessage(R.string.view_opera_comment_reportalert)
				.setNegativeButton(R.string.str_cancel, null)
				.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dismiss();
								LoadingDialog.getInstance(mContext).show(

										R.string.view_opera_comment_reporting,true, true, null, null);
								switch (mType) {
								case Type_Book:
									// The report sends the comment text, while delete sends mId,
									// the id the comment belongs to. Both convert the user id to a
									// string by concatenation.
									CommentManager.getInstance().reportComment(mCommentId, DraftManager.getInstance().getUserIdNumber() + "",mCommentContent, mCommentOperaListener);
									break;
								case Type_BookCopy:
									CommentManager.getInstance().reportCopyComment(mCommentId, DraftManager.getInstance().getUserIdNumber() + "",mCommentContent, mCommentOperaListener);
									break;
								default:
									CommentManager.getInstance().reportDynamicComment(mCommentId, DraftManager.getInstance().getUserIdNumber() + "",mCommentContent, mCommentOperaListener);
									break;
								}
							}
						}).setCancelable(false).create();
		dlg.show();
	}

	// 删除评论
	private void delete() {
		if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
			ToastUtil.showToast(R.string.network_bad);
			return;
		}
		AlertDialog dlg = new AlertDialog.Builder(mContext)
				.setTitle(R.string.tip_dlg_title)
				.setMessage(R.string.view_opera_comment_deletealert)
				.setNegativeButton(R.string.str_cancel, null)
				.setPositiveButton(R.string.str_ok,	new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dismiss();
								LoadingDialog.getInstance(mContext).show(
										R.string.view_opera_comment_deleting,true, true, null, null);
								switch (mType) {
								case Type_Book:
									CommentManager.getInstance().deleteComment(mCommentId, DraftManager.getInstance().getUserIdNumber() + "",mId, mCommentOperaListener);
									break;
								case Type_BookCopy:
									CommentManager.getInstance().deleteCopyComment(mCommentId, DraftManager.getInstance().getUserIdNumber() + "",mId, mCommentOperaListener);
									break;
								default:
									CommentManager.getInstance().deleteDynamicComment(mCommentId, DraftManager.getInstance().getUserIdNumber() + "",mId, mCommentOperaListener);
									break;
								}
							}
						}).setCancelable(false).create();
		dlg.show();
	}

	/**
	 * Shared by both operations: the toasts in onResult are report messages and those in
	 * onDeleteResult are delete messages. Both dismiss the loading dialog on the UI thread before
	 * anything else.
	 */
	private CommentCallback mCommentOperaListener = new CommentCallback() {

				@Override
				public void onResult(final boolean success,final RequestResponse res) {
					super.onResult(success, res);
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoadingDialog.getInstance(mContext).dismiss();
							// With no listener, the loading dialog is still dismissed but no
							// report toast is shown.
							if (mListener == null)
								return;
								
							if (success) {
								if (res != null) {
									if (res.isSuccess()) {
										ToastUtil.showToast(R.string.view_opera_comment_reportsuccess);
									} else {
										// A duplicate report on a moment shows as result "4",
										// while other types ask res.operaDuplicate(). Both show
										// the repeat message; any other refusal, or a null
										// response, shows the fixed failure text.
										if (mType == PopupCommentOpera.Type_Moment) {
											if("4".equals(res.result)){
												ToastUtil.showToast(R.string.view_opera_comment_reportrepeat);
											}else{
												ToastUtil.showToast("举报失败，请稍候再试");
											}
										}else{
											if (res.operaDuplicate()) {
												ToastUtil.showToast(R.string.view_opera_comment_reportrepeat);
											} else {
												ToastUtil.showToast("举报失败，请稍候再试");
											}
										}
									}
								} else {
									ToastUtil.showToast("举报失败，请稍候再试");
								}
							} else {
								// success false means the request itself failed, which gets its
								// own error text rather than the server-refusal message.
								ToastUtil.showToast(R.string.view_opera_comment_reporterror);
							}
						}
					});
				}

				@Override
				public void onDeleteResult(boolean success, final RequestResponse res) {
					super.onDeleteResult(success, res);
					((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LoadingDialog.getInstance(mContext).dismiss();
								if (success) {
									// onDelete is called only when the request succeeded, a
									// response came back and it reports success; it passes the
									// stored comment id and position.
									if (res != null && res.isSuccess()) {
										ToastUtil.showToast(R.string.view_opera_comment_deletesuccess);
										if (mListener != null) {
											mListener.onDelete(mCommentId,mPosition);
										}
									} else {
										ToastUtil.showToast(R.string.view_opera_comment_deletefailed);
									}
								} else {
									ToastUtil.showToast(R.string.view_opera_comment_deleteerror);
								}
							}
						});
				}
			};

	/**
	 * Callbacks to the menu's owner: onReply fires straight from the menu, and onDelete fires only
	 * after a confirmed server delete.
	 */
	public interface OnOperaSelectedListener {
		public void onReport();

		public void onReply();

		public void onDelete(String commentId, int position);
	}
}
