/*
 * Binds each entry of a TemplateLibList to an item_template row showing the name with count and
 * size, the description, a cover image, a new-template tip and an action button labeled with the
 * entry's status. Every bind registers the row's button and progress bar in the static
 * TemplateLibActivity.downloadViewHolders list under the template id, so the row currently showing
 * a template can be found by id. The action button gets the downloadTask listener of a fresh
 * TemplateLibDownloader. Tapping a row records the first template's date as seen and opens
 * TemplateDetailActivity.
 */
package com.prinerex.function.templetebglib;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinerex.AppConfig2;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.bean.TemplateInfo;
import com.prinerex.bean.TemplateLibList;
import com.prinerex.function.writing.CreateCopybookEditActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.util.DeviceUtils;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TemplateLibListAdapter extends BaseAdapter {

	public static final int REQUEST_CODE_PERSONALMAIN = 2;

	private static String TAG = "TemplateLibList";

	private String TEMPLATE_PATH = Environment.getExternalStorageDirectory().toString() + "/"
			+ DraftManager.getInstance().getUserDirPath() + "/templates/";
	private String TEMPLATEINFO_FILEPATH = TEMPLATE_PATH + "templatelibinfo";
	public String DIR_MODEL_PATH = "/templates/";
	public String ASSET_NAME_MODELS = "templates.mp3";

	public String MYTEMPLATEINFO_FILEPATH = Environment.getExternalStorageDirectory().toString() + "/"
			+ DraftManager.getInstance().getUserDirPath() + "/templates/mytemplatesinfo";
	private String LIB_LOCAL_TEMPLATES_INFO =
			Environment.getExternalStorageDirectory().toString() + "/"
					+ DraftManager.getInstance().getUserDirPath() + "/templates/liblocaltemplatesinfo";

	private static final int LOCAL_NUM = 5;


	private Context mContext;
	private TemplateLibList mTemplates;
	private LayoutInflater mInflater;

	private ExecutorService pool = Executors.newFixedThreadPool(2);



	public TemplateLibListAdapter(Context context, TemplateLibList templateInfoList) {
		mContext = context;
		mTemplates = templateInfoList;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Swaps in a list object and redraws; the activity's non-refresh path uses this instead of
	 * building a new adapter.
	 */
	public void notifyDataSetChanged(TemplateLibList templateInfoList) {
		mTemplates = templateInfoList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts all entries, including the local ones the activity appended.
		return mTemplates.getTemplates().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TemplateItemHolder holder;
		// A recycled view without a holder tag is inflated again, just like a missing one.
		if (convertView == null || convertView.getTag() == null) {
			holder = new TemplateItemHolder();
			convertView = mInflater.inflate(R.layout.item_template, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.text_item_name);
			holder.newTipText = (TextView) convertView.findViewById(R.id.text_newtemplate_tip);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.img_cover_pic);
			holder.infoText = (TextView) convertView.findViewById(R.id.text_item_template_info);
			holder.operaButton = (Button) convertView.findViewById((R.id.btn_item_opera));
			holder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.down_progress);
			convertView.setTag(holder);
		} else {
			holder = (TemplateItemHolder) convertView.getTag();
		}

		final TemplateItemHolder holder2 = holder;
		// Only ids below 10000 can show the new tip: their date, parsed as a long, must be later
		// than the saved update time. For example, date 20 against a saved 15 shows it and 15
		// against 15 hides it. The id and both dates must parse as numbers.
		if ((Integer.valueOf(mTemplates.getTemplates().get(position).getTemplate_id()) < 10000)) {
			if (Long.valueOf(mTemplates.getTemplates().get(position).getDate()) > Long.valueOf(AppConfig2.getInstance().getTemplateUpdateTime(DraftManager.getInstance().getUserIdNumberOrZero()))) {
				holder.newTipText.setVisibility(View.VISIBLE);
			} else {
				holder.newTipText.setVisibility(View.GONE);
			}
		} else {
			holder.newTipText.setVisibility(View.GONE);
		}

		// show the status on the action button
		String status = mTemplates.getTemplates().get(position).getStatus();
		holder.operaButton.setText(status);

		int pic_count = mTemplates.getTemplates().get(position).getTemplate_count();
		holder.templateCount = pic_count;
		String volume = String.valueOf(mTemplates.getTemplates().get(position).getTemplate_size());
		holder.sizeText = volume;


		String ch_name = mTemplates.getTemplates().get(position).getTemplate_ch_name();
		if (ch_name != null) {
			holder.chineseName = ch_name;
			// Without a Chinese name the text is cleared, so a recycled row does not keep the
			// previous template's name.
			holder.nameText.setText(ch_name + String.format(mContext.getString(R.string.str_templetebglib_detail_count), "" + pic_count, volume));
		} else {
			holder.chineseName = null;
			holder.nameText.setText("");
		}

		String name = mTemplates.getTemplates().get(position).getTemplate_name();
		// A null name leaves the recycled holder's earlier templateName in place.
		if (name != null)
			holder.templateName = name;

		String info = mTemplates.getTemplates().get(position).getTemplate_text();
		holder.infoText.setText(info);

		String coverUrl = mTemplates.getTemplates().get(position).getTemplate_url();
		holder.coverUrl = coverUrl;
		QsHelper.getImageHelper().createRequest().load(coverUrl).into(holder.coverImage);

		String filePath = mTemplates.getTemplates().get(position).getTemplate_file();
		holder.filePath = filePath;
		// The file name is the part after the last slash: "a/b/c.zip" gives "c.zip", and a path
		// with no slash is kept whole because lastIndexOf returns -1.
		String tmp = filePath.substring(filePath.lastIndexOf("/") + 1);
		holder.fileName = tmp;
		holder.templateId = mTemplates.getTemplates().get(position).getTemplate_id();
		holder.date = mTemplates.getTemplates().get(position).getDate();
		//check whether the template is downloading and update views
		if (TemplateLibDownloader.isDownloading && TemplateLibDownloader.downloadingId.equals(holder.templateId)) {
			holder.downloadProgress.setVisibility(View.VISIBLE);
			holder.downloadProgress.setProgress(TemplateLibDownloader.downloadProgress);
			holder.operaButton.setVisibility(View.GONE);
		} else {
			holder.downloadProgress.setVisibility(View.GONE);
			holder.operaButton.setVisibility(View.VISIBLE);
		}


		// Registering on every bind keeps the shared list pointing at the row that shows each id
		// right now, including recycled rows.
		AddViewHolderToList(holder);

		// A new downloader is created on each bind with this holder and list, so the button acts
		// on the template the row shows now.
		TemplateLibDownloader downloader = new TemplateLibDownloader(mContext, mTemplates, holder, false);
		holder.operaButton.setOnClickListener(downloader.downloadTask);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DeviceUtils.isNetworkConnected(FontApplication.getInstance())) {
					ToastUtil.showToast(R.string.network_bad_null_refresh);
					return;
				} else {
					// Any row tap marks the first entry's date as seen, not the date of the tapped
					// entry; when offline the tap only shows a toast.
					String tmpDate = mTemplates.getTemplates().get(0).getDate();
					if (tmpDate != null) {
						AppConfig2.getInstance().setTemplateUpdateTime(DraftManager.getInstance().getUserIdNumberOrZero(), tmpDate);
						CreateCopybookEditActivity.mHasNewModel = false;
						CreateCopybookEditActivity.mNeedRefresh = true;
					}
					Intent intent = new Intent(mContext, TemplateDetailActivity.class);
					intent.putExtra("TemplateID", holder2.templateId);
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * Removes every entry that points at this row's button, because a recycled row now shows a
	 * different template. It then replaces the entry for this id or appends a new one. For
	 * example, a button that moves from id A to B loses A's entry, so A has none until some row
	 * shows it again.
	 */
	private void AddViewHolderToList(TemplateItemHolder holder) {
		TemplateLibActivity.TemplateStateHolder tmp = new TemplateLibActivity.TemplateStateHolder();

		tmp.templateId = holder.templateId;
		tmp.actionButton = holder.operaButton;
		tmp.progressBar = holder.downloadProgress;
		// Walks backwards so that a removal does not shift indices that have not been checked yet.
		for (int i = TemplateLibActivity.downloadViewHolders.size() - 1; i >= 0; i--) {
			if (TemplateLibActivity.downloadViewHolders.get(i).actionButton == holder.operaButton) {
				TemplateLibActivity.downloadViewHolders.remove(i);
			}
		}

		int index = GetViewHolderIndex(holder.templateId);
		if (index < 0) {
			TemplateLibActivity.downloadViewHolders.add(tmp);
		} else {
			TemplateLibActivity.downloadViewHolders.set(index, tmp);
		}
	}

	/**
	 * Returns the first index whose templateId matches, or -1 when none does.
	 */
	private int GetViewHolderIndex(String id) {
		for (int i = 0; i < TemplateLibActivity.downloadViewHolders.size(); i++) {
			if (id.equals(TemplateLibActivity.downloadViewHolders.get(i).templateId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Per-row cache of the row's widgets and the bound template's fields; it is handed to
	 * TemplateLibDownloader together with the list.
	 */
	public static class TemplateItemHolder {
		String sizeText;
		String fileName;
		String filePath;
		String templateId;
		String chineseName;
		String templateName;
		String coverUrl;
		int templateCount;
		String date;

		ImageView coverImage;
		TextView nameText;
		TextView newTipText;
		Button operaButton;
		ProgressBar downloadProgress;

		TextView infoText;
	}

}
