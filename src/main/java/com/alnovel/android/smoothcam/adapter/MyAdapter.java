/*
 * Backs a settings list of two or three rows (about, clear cache, and, unless Style.style is KB,
 * the video save location) and runs the action for a tapped row. The row's position picks the
 * action: 0 opens VersionActivity, 1 clears the internal cache and re-reads its size, and 2 opens
 * a dialog offering the default folder, the system camera folder or a removable card. A new choice
 * is written to the default shared preferences under WelcomeActivity.DEFAULT_FILE_PATH, the third
 * row's value is updated, and a delayed handler message relaunches the app and exits the process.
 * A second, folder-browsing dialog walks directories through pathList and view_list, and
 * FloderAdapter reads view_list as its data. The dialog and its radio buttons are fields set when
 * a dialog opens and read later by its click listeners.
 */
package com.alnovel.android.smoothcam.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.VersionActivity;
import com.alnovel.android.smoothcam.activity.WelcomeActivity;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.databinding.ItemMyTypeBinding;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.seu.magicfilter.encoder.video.TextureMovieEncoder;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import utils.io.DataCleanManager;
import utils.sys.ToastUtil;

// 我的选项框的适配器。

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder>{
	private static String separator = File.separator;
	private static String root_directory=Environment.getExternalStorageDirectory().getPath();
	private static String path = separator+"Stabilizer";
	/**
	 * Absolute folders compared against TextureMovieEncoder.default_path and the stored preference
	 * to decide which label or radio button applies; they are computed once, when the class loads.
	 */
	public static String path_default=Environment.getExternalStorageDirectory().getPath()+path;
	public static String path_system_camera=Environment.getExternalStorageDirectory().getPath()+separator+"DCIM/Camera";

	/**
	 * Segments of the folder being browsed: the first element is root_directory and each later
	 * element is one folder name; getCurrentPath joins them.
	 */
	List<String> pathList;

	private List<MyItem> myItems;
	private Context mContext;
	/**
	 * Names of the subfolders of the browsed folder; FloderAdapter reads this field directly, so
	 * it must be set before that adapter is asked for its count.
	 */
	private List<String> view_list;
	private FloderAdapter floderAdapter;
	private String path_default_value;
	private String path_system_camera_value;
	private String path_sd_card_value;
	/**
	 * Label shown as the value of the save location row.
	 */
	private String avi_path;
	private String file_path="";
	/**
	 * Holds the dialog most recently opened by either dialog method; the cancel and choose
	 * listeners dismiss whatever this field holds.
	 */
	AlertDialog dialog = null;
	private SharedPreferences preference;
	/**
	 * Set by showChooseDialog to the app cache folder on a non-primary volume; an empty value
	 * means no card was found.
	 */
	String sdCardPath="";
	RadioButton defaultRadio;
	RadioButton systemRadio;
	RadioButton  sdRadio;
	LinearLayout defaultLayout;
	LinearLayout systemLayout;
	LinearLayout sdLayout;


	public MyAdapter (Context mContext) {
		this.mContext = mContext;
		path_default_value = mContext.getString(R.string.default_path);
		path_system_camera_value = mContext.getString(R.string.system_camera);
		path_sd_card_value = mContext.getString(R.string.sd_card);
		// Maps the encoder's current save folder to a label: equal to path_default gives the
		// default label, equal to path_system_camera the camera label, and any other value is
		// labelled as the card.
		avi_path = TextureMovieEncoder.default_path.equals(path_default)?path_default_value:TextureMovieEncoder.default_path.equals(path_system_camera)?path_system_camera_value:path_sd_card_value;
		preference = PreferenceManager.getDefaultSharedPreferences(mContext);
		floderAdapter = new FloderAdapter(mContext);
		myItems = new ArrayList<>();

		MyItem item_guanyu = new MyItem();
		item_guanyu.setName(mContext.getString(R.string.about));
		item_guanyu.setDrawable(mContext.getResources().getDrawable(R.drawable.icon_guanyu));
		myItems.add(item_guanyu);

		MyItem item_qingchu = new MyItem();
		item_qingchu.setName(mContext.getString(R.string.clear_cache));
		item_qingchu.setDrawable(mContext.getResources().getDrawable(R.drawable.icon_qingchu));
		// If reading the cache size throws, the row is still added, without a value.
		try {
			item_qingchu.setValue(DataCleanManager.getCacheSize(mContext.getCacheDir()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		myItems.add(item_qingchu);

		// In the KB style this row is left out, so the list has only two rows and position 2 is
		// never bound.
		if(Style.style!= Style.styles.KB){
			MyItem item_morenlujing = new MyItem();
			item_morenlujing.setName(mContext.getString(R.string.default_path));
			item_morenlujing.setDrawable(mContext.getResources().getDrawable(R.drawable.icon_morenlujing));
			item_morenlujing.setValue(avi_path);
			item_morenlujing.setSelectedDrawable(mContext.getResources().getDrawable(R.drawable.icon_back));
			myItems.add(item_morenlujing);
		}
	}

	/**
	 * Splits file_path into browse segments and requires pathList to exist. Example: with
	 * file_path = root + "/Stabilizer", splitting on root gives ["", "/Stabilizer"]; splitting the
	 * second part on "/" gives ["", "Stabilizer"], the empty part is skipped, and pathList becomes
	 * [root, "Stabilizer"]. A file_path that does not contain root leaves only root in the list.
	 * split treats root_directory as a regular expression.
	 */
	private void  addPathToList(){
		pathList.add(root_directory);
		String[] t=file_path.split(root_directory);
		if(t.length>1){
			String[] m=t[1].split("/");
			if(m.length>0){
				for(String str:m){
					if(str!=null&&!str.equals(""))
						pathList.add(str);}
			}
		}
	}
	/**
	 * Calls StorageManager's getVolumePaths through reflection; any exception is logged and null
	 * is returned, which showChooseDialog treats as having no card.
	 */
	public static String[] getAllSdPaths(Context context) {
		StorageManager smr = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		try {
			Method smr_method = smr.getClass().getMethod("getVolumePaths");
			String[] paths = (String[]) smr_method.invoke(smr);
			return paths;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Refills view_list with the last path segment of each subfolder of path; plain files are
	 * skipped.
	 */
	private void getChildFileList(String path){
		view_list.clear();
		File f = new File(path);
		File[] chils=f.listFiles();
		if(chils.length>0){
			for (File ch : chils) {
				if(ch.isDirectory()){
					String[] o=ch.getPath().split(separator);
					view_list.add(o[o.length-1]);
				}
			}
		}
	}


	/**
	 * Puts a separator after every segment, so the result ends in one: [root, "Stabilizer"] gives
	 * root + "/Stabilizer/". Returns an empty string when pathList is null or empty.
	 */
	private String getCurrentPath(){
		String dpath="";
		if(pathList!=null&&pathList.size()>0){
			for(int j=0;j<pathList.size();j++){
				dpath+=pathList.get(j)+separator;
			}
		}
		return dpath;
	}
	/**
	 * Checks one of the three radio buttons and clears the other two by hand; a tap on a button
	 * and a tap on its row layout have the same effect.
	 */
	View.OnClickListener radioClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.radio_default:
				case R.id.dialog_default_layout:
					defaultRadio.setChecked(true);
					systemRadio.setChecked(false);
					sdRadio.setChecked(false);
					break;
				case R.id.radio_system:
				case R.id.dialog_system_layout:
					defaultRadio.setChecked(false);
					systemRadio.setChecked(true);
					sdRadio.setChecked(false);
					break;
				case R.id.radio_sd:
				case R.id.sd_linearlayout:
					defaultRadio.setChecked(false);
					systemRadio.setChecked(false);
					sdRadio.setChecked(true);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Opens the three-choice save location dialog, fills the radio and layout fields, preselects
	 * the stored choice and wires the cancel and choose buttons.
	 */
	private void showChooseDialog(){
		String[] sdPath=getAllSdPaths(mContext);
		LayoutInflater inflater= ((Activity)mContext).getLayoutInflater();
		View view=inflater.inflate(R.layout.floder_choose2,null);
		dialog=new AlertDialog.Builder(mContext).create();
		dialog.setView(view);
		dialog.show();
		Window window = dialog.getWindow();
		// A fully transparent window background (alpha 0), so only the inflated layout is drawn.
		window.setBackgroundDrawable(new ColorDrawable(Color.argb(0x00,  0xFF, 0xFF, 0xFF)));
		defaultRadio=(RadioButton)view.findViewById(R.id.radio_default);
		systemRadio=(RadioButton)view.findViewById(R.id.radio_system);
		sdRadio=(RadioButton)view.findViewById(R.id.radio_sd);
		defaultLayout=(LinearLayout)view.findViewById(R.id.dialog_default_layout);
		systemLayout =(LinearLayout)view.findViewById(R.id.dialog_system_layout);
		sdLayout=(LinearLayout)view.findViewById(R.id.sd_linearlayout);
		// The card row is hidden when reflection failed or only one volume exists; otherwise each
		// volume other than root_directory overwrites sdCardPath, so the last such volume wins.
		if(sdPath==null||sdPath.length<=1){
			sdLayout.setVisibility(View.GONE);
		}else{
			sdLayout.setVisibility(View.VISIBLE);
			for(String s:sdPath){
				if(!s.equals(root_directory)){
					sdCardPath=getExternalFileDir(s,mContext);
				}
			}

		}

		// Any stored path other than the two fixed folders preselects the card option, even when
		// the card row is hidden.
		String defaultPath=preference.getString(WelcomeActivity.DEFAULT_FILE_PATH,WelcomeActivity.default_path);
		RadioButton radioR = defaultPath.equals(path_default)?defaultRadio:defaultPath
				.equals(path_system_camera)?systemRadio:sdRadio;
		radioR.setChecked(true);
		sdRadio.setOnClickListener(radioClickListener);
		defaultRadio.setOnClickListener(radioClickListener);
		systemRadio.setOnClickListener(radioClickListener);
		defaultLayout.setOnClickListener(radioClickListener);
		systemLayout.setOnClickListener(radioClickListener);
		sdLayout.setOnClickListener(radioClickListener);
		TextView cencleTv=(TextView) view.findViewById(R.id.floder_choice_cancle);
		cencleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView chooseTv=(TextView) view.findViewById(R.id.floder_choice_choose);
		chooseTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String fullPath="";
				if(defaultRadio.isChecked()){
					fullPath=path_default;
					avi_path=path_default_value;
				}else if(systemRadio.isChecked()){
					fullPath=path_system_camera;
					avi_path=path_system_camera_value;
				}else if(sdRadio.isChecked()){
					// If the card is chosen but no card path was found, fullPath stays null and
					// the dialog just closes without saving.
					if(sdCardPath==null||"".equals(sdCardPath)){
						fullPath=null;
					}else{
						// sdCardPath already ends in a separator, so this gives
						// <volume>/Android/data/<package>/cache/Stabilizer.
						fullPath=sdCardPath+"Stabilizer";
						avi_path=path_sd_card_value;
					}
				}else{
					return;
				}
				// Saves only when the choice differs from the encoder's current folder: the stored
				// path and the row label change, and the handler restarts the app after 500 ms.
				// Picking the current folder only closes the dialog.
				if(fullPath!=null&&!fullPath.equals(TextureMovieEncoder.default_path)){
					Log.i("","WelcomeActivity.onCreate: " + fullPath);
					preference.edit().putString(WelcomeActivity.DEFAULT_FILE_PATH, fullPath).apply();
					myItems.get(2).setValue(avi_path);
					handler.sendEmptyMessageDelayed(0, 500);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Opens a folder browser starting at the stored save path. The back row pops one segment,
	 * tapping a list item pushes one, and choose stores the joined path. Unlike showChooseDialog,
	 * it only refreshes the list and shows a toast instead of restarting.
	 */
	@SuppressLint("ResourceType")
	private void showDialog(){
		if(pathList!=null)
			pathList.clear();
		if(view_list!=null)
			view_list.clear();
		// file_path must be read before addPathToList, which splits it.
		file_path = preference.getString(WelcomeActivity.DEFAULT_FILE_PATH, WelcomeActivity.default_path);
		// New lists replace the old ones; FloderAdapter reads the view_list field on each call, so
		// it sees the new list.
		pathList=new ArrayList<String> ();
		view_list=new ArrayList<String>();
		addPathToList();
		LayoutInflater inflater= ((Activity)mContext).getLayoutInflater();
		View view=inflater.inflate(R.layout.floder_choose,null);
		dialog=new AlertDialog.Builder(mContext).create();
		dialog.setView(view);
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.argb(0x00,  0xFF, 0xFF, 0xFF)));
		final TextView total_path = (TextView)view.findViewById(R.id.total_path);
		total_path.setText(""+file_path);
		final TextView s_points_and_path=(TextView) view.findViewById(R.id.s_points_and_path);
		s_points_and_path.setText(pathList.get(pathList.size()-1));
		LinearLayout floder_back=(LinearLayout) view.findViewById(R.id.floder_back);
		ListView mListView=(ListView) view.findViewById(R.id.dialog_floder_list);
		// 返回上一级目录(最原始目录时提示已经。。。。。)
		floder_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At the root (one segment left), nothing is removed and a toast is shown instead.
				if(pathList.size()==1){
					Toast.makeText(mContext, mContext.getString(R.string.root_directory), Toast.LENGTH_SHORT).show();
					return ;
				}
				pathList.remove(pathList.size()-1);

				s_points_and_path.setText(pathList.get(pathList.size()-1));
				total_path.setText(getCurrentPath());
				getChildFileList(getCurrentPath());
				if(floderAdapter!= null){
					floderAdapter.notifyDataSetChanged();
				}
			}
		});
		// Fills the list for the starting folder before the adapter is attached.
		getChildFileList(getCurrentPath());

		if(view_list!=null&&view_list.size()>0){
			for(String s:view_list){
				Log.i("path_list", "onClick: "+s);
			}
		}
		mListView.setAdapter(floderAdapter);
		// 进入下一级目录
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Pushes the tapped subfolder name and refreshes both path labels and the list.
				pathList.add(view_list.get(position));
				s_points_and_path.setText(pathList.get(pathList.size()-1));
				total_path.setText(getCurrentPath());
				getChildFileList(getCurrentPath());
				if(floderAdapter!= null){
					floderAdapter.notifyDataSetChanged();
				}
			}
		});
		TextView cencleTv=(TextView) view.findViewById(R.id.floder_choice_cancle);
		cencleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView chooseTv=(TextView) view.findViewById(R.id.floder_choice_choose);
		chooseTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String path=getCurrentPath();
				// Drops the trailing separator added by getCurrentPath: root + "/Stabilizer/"
				// becomes root + "/Stabilizer".
				String filepath=path.substring(0,path.length()-1);
				preference.edit().putString(WelcomeActivity.DEFAULT_FILE_PATH, filepath).apply();
				// Position 2 is the save location row.
				myItems.get(2).setValue(filepath);
				notifyDataSetChanged();
				Log.i("path", "pathonClick: "+filepath);
				Toast.makeText(mContext,mContext.getString(R.string.restart_efficacious),Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
	}

	@Override
	public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_type, parent, false);
		return new MyHolder(view);
	}

	@Override
	public void onBindViewHolder(MyHolder holder, int position) {
		// The position is passed so the row's click can choose its action.
		holder.bind(myItems.get(position), position);
	}

	@Override
	public int getItemCount() {
		return myItems.size();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			//获取影响力启动器的包名,启动该应用
			Intent intent=mContext.getPackageManager().getLaunchIntentForPackage (((Activity) mContext).getApplication().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent);
			System.exit(0);

		}
	};

	/**
	 * Builds <path>/Android/data/<package>/cache/ for a volume root; the result always ends in a
	 * separator.
	 */
	public static String getExternalFileDir(String path,Context mContext){
		StringBuilder sb=new StringBuilder();
		// 触发系统创建应用的外部缓存目录
		mContext.getExternalCacheDir().exists();
		sb.append(path);
		sb.append("/Android/data/");
		sb.append(mContext.getPackageName());
		sb.append("/cache");
		sb.append(File.separator);
		String filePath=sb.toString();
		return filePath;
	}
	/**
	 * Binds one row through data binding and attaches the row's click action.
	 */
	public class MyHolder extends RecyclerView.ViewHolder{
		private ItemMyTypeBinding binding;

		public MyHolder(View itemView) {
			super(itemView);
			binding = DataBindingUtil.bind(itemView);
		}

		public void bind(MyItem item, final int position){
			binding.setItem(item);
			binding.llMyItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The position is captured when the row is bound; it has no case for other
					// positions, so any other position does nothing.
					switch (position){
						case 0:
							mContext.startActivity(new Intent(mContext,VersionActivity.class));
							break;

						case 1:
							DataCleanManager.cleanInternalCache(mContext);
							ToastUtil.show(mContext,mContext.getString(R.string.cache_clear));
							try {
								// Re-reads the size after cleaning; if that throws, the failure
								// toast is shown after the success toast.
								myItems.get(position).setValue(DataCleanManager.getCacheSize(mContext.getCacheDir()));
							} catch (Exception e) {
								ToastUtil.show(mContext,mContext.getString(R.string.cache_fail));
								e.printStackTrace();
							}
							break;

						case 2:
							showChooseDialog();
							break;
					}
				}
			});
		}
	}
	// 对话框文件列表Adapter
	public class FloderAdapter extends BaseAdapter{
		private LayoutInflater mInflater;

		public FloderAdapter(Context context){
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return view_list.size();
		}

		@Override
		public Object getItem(int position) {
			return view_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Ignores convertView and inflates a new row on each call.
			convertView = mInflater.inflate(R.layout.layout_floder_choice, null);
			TextView chile_path=(TextView) convertView.findViewById(R.id.floder_listview_text);
			chile_path.setText(view_list.get(position));
			return convertView;
		}
	}
}
