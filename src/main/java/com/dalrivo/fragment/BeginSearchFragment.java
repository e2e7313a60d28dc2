/*
 * Search screen where the user types a query, picks one of eight categories and picks one of nine
 * search engines from a popup grid. Tapping search saves the query and category id. It builds an
 * engine URL with Set.sendUrl from the stored engine index, hands that URL to the TodataUrl
 * callback and asks the ViewPagerOnly callback to show page "1". For queries longer than one
 * character, send posts to the search endpoint and stores the returned keywords, then send2 posts
 * to a second endpoint and pushes the returned count to the application-wide watcher. The engine
 * choice is persisted under "httpUrl", while the category lives only in the sort and getSort
 * fields.
 */
package com.dalrivo.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivo.MyApplication;
import com.dalrivo.R;
import com.dalrivo.adapter.ImagePagerAdapter;
import com.dalrivo.utils.BaseService;
import com.dalrivo.utils.Cfg;
import com.dalrivo.utils.Set;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The category id (sort) and category name (getSort) always change together in onClick. Neither
 * value is persisted as a selection to restore; it is only saved to preferences at search time.
 */
@SuppressLint({ "ResourceAsColor", "ShowToast" })
/**
 * 开始搜索
 */
public class BeginSearchFragment extends Fragment implements View.OnClickListener {

	private View view;
	private Button changeText;
	private Button search;
	private EditText wordEdit;
	// Set from the edit box when search is tapped, and read again by both send and send2.
	private String content;						// 定义搜索内容
	private ImageView tv_s;						// 当前搜索引擎的图标
	private AlertDialog mDialog;
	private GridView gridView;					// 定义grid
	private RelativeLayout rLayout;
	private ImageView iv_1;						// 定义全部
	private ImageView iv_2;						// 定义影视
	private ImageView iv_3;						// 定义音乐
	private ImageView iv_4;						// 定义偶像
	private ImageView iv_5;						// 定义美食
	private ImageView iv_6;						// 定义旅行
	private ImageView iv_7;						// 定义同城
	private ImageView iv_8;						// 定义二手
	private Button s_button;
	private ImagePagerAdapter adapter;
	private LinearLayout linearlayout1;			// 定义全部布局
	private LinearLayout linearlayout2;			// 定义影视布局
	private LinearLayout linearlayout3;			// 定义音乐布局
	private LinearLayout linearlayout4;			// 定义偶像布局
	private LinearLayout linearlayout5;			// 定义美食布局
	private LinearLayout linearlayout6;			// 定义旅行布局
	private LinearLayout linearlayout7;			// 定义同城布局
	private LinearLayout linearlayout8;			// 定义二手布局
	private String result;
	private PopupWindow popupWindow;			// 定义popupwindow
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;
	private TextView tv_4;
	private TextView tv_5;
	private TextView tv_6;
	private TextView tv_7;
	private TextView tv_8;
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;

	// Holds the last numeric body returned by send2.
	private Integer count;
	// The host may leave this callback unset; onClick checks for null before using it.
	private ViewPagerOnly viewPagerOnly;	// 搜索后切换ViewPager页面的回调
	// Also optional. It receives the URL built in onClick.
	private TodataUrl todataUrl; // 传递搜索引擎URL的回调
	
	public ViewPagerOnly getViewPagerOnly() {
		return viewPagerOnly;
	}
	
	public void setViewPagerOnly(ViewPagerOnly lviewPagerOnly) {
		this.viewPagerOnly = lviewPagerOnly;
	}
	
	public TodataUrl getTodataUrl() {
		return todataUrl;
	}

	public void setTodataUrl(TodataUrl t) {
		this.todataUrl = t;
	}

	private List<Integer> arrayList;	// 这个list存放弹出面板GridView的数据源

	private int[] icon = { R.drawable.san_logo1, R.drawable.baidu_logo1,
			R.drawable.sogo_logo1, R.drawable.san_logo1, R.drawable.baidu_logo1,
			R.drawable.sogo_logo1, R.drawable.san_logo1, R.drawable.baidu_logo1,
			R.drawable.sogo_logo1 };
	// 这个logo是弹出面板里面的图标
	private int[] logo = { R.drawable.san_logo, R.drawable.baidu_logo,
			R.drawable.sogo_logo, R.drawable.zhihu_logo, R.drawable.biying_logo,
			R.drawable.xinlang_logo, R.drawable.taobao_logo,
			R.drawable.jingdong_logo, R.drawable.youku_logo };
	// Header image for each engine, in the same order as logo, so one grid position indexes both
	// arrays.
	private int[] title={R.drawable.sanliuling,R.drawable.baidu,R.drawable.sougou,R.drawable.zhihu,
			R.drawable.ying,R.drawable.xweibo,R.drawable.taobao,R.drawable.jingdong,R.drawable.youku};
	// Starts at "0", which matches the selection applied by sort(sort) in initView.
	private String sort = "0";							// 向服务器传送的分类id
	// Category name passed to Set.sendUrl together with the query.
	private String getSort = "";
	private int engineIndex = 0;						// GridView点击的位置，用来得到搜索引擎的URL
	private String httpUrl = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_begin_search, container,
				false);
		// Every click handler and request relies on the views found here, so this must run before
		// any interaction.
		initView();
		return view;
	}

	private void initView() {
		changeText = (Button) view.findViewById(R.id.change_text);
		search = (Button) view.findViewById(R.id.search_button);
		wordEdit = (EditText) view.findViewById(R.id.search_auto);
		tv_s = (ImageView) view.findViewById(R.id.tv_s);
		iv_1 = (ImageView) view.findViewById(R.id.image1);
		iv_2 = (ImageView) view.findViewById(R.id.image2);
		iv_3 = (ImageView) view.findViewById(R.id.image3);
		iv_4 = (ImageView) view.findViewById(R.id.image4);
		iv_5 = (ImageView) view.findViewById(R.id.image5);
		iv_6 = (ImageView) view.findViewById(R.id.image6);
		iv_7 = (ImageView) view.findViewById(R.id.image7);
		iv_8 = (ImageView) view.findViewById(R.id.image8);
		linearlayout1 = (LinearLayout) view.findViewById(R.id.layout1);
		linearlayout2 = (LinearLayout) view.findViewById(R.id.layout2);
		linearlayout3 = (LinearLayout) view.findViewById(R.id.layout3);
		linearlayout4 = (LinearLayout) view.findViewById(R.id.layout4);
		linearlayout5 = (LinearLayout) view.findViewById(R.id.layout5);
		linearlayout6 = (LinearLayout) view.findViewById(R.id.layout6);
		linearlayout7 = (LinearLayout) view.findViewById(R.id.layout7);
		linearlayout8 = (LinearLayout) view.findViewById(R.id.layout8);
		layout4 = (RelativeLayout) view.findViewById(R.id.search_rl1);
		tv_1 = (TextView) view.findViewById(R.id.text1);
		tv_2 = (TextView) view.findViewById(R.id.text2);
		tv_3 = (TextView) view.findViewById(R.id.text3);
		tv_4 = (TextView) view.findViewById(R.id.text4);
		tv_5 = (TextView) view.findViewById(R.id.text5);
		tv_6 = (TextView) view.findViewById(R.id.text6);
		tv_7 = (TextView) view.findViewById(R.id.text7);
		tv_8 = (TextView) view.findViewById(R.id.text8);
		changeText.setOnClickListener(this);
		search.setOnClickListener(this);
		// Marks the first category's text as selected and sets getSort to its name. It does not
		// clear the other selections.
		sort(sort); //初始化分类
		// This local shadows field engineIndex. A stored index outside 0 to 8 would throw
		// ArrayIndexOutOfBoundsException on title.
		int engineIndex=Cfg.loadInt(getActivity(), "httpUrl",0);
		tv_s.setBackgroundResource(title[engineIndex]);
		// All eight category rows are routed to onClick, where the view id picks the category.
		linearlayout1.setOnClickListener(this);
		linearlayout2.setOnClickListener(this);
		linearlayout3.setOnClickListener(this);
		linearlayout4.setOnClickListener(this);
		linearlayout5.setOnClickListener(this);
		linearlayout6.setOnClickListener(this);
		linearlayout7.setOnClickListener(this);
		linearlayout8.setOnClickListener(this);
	}

	private void showPop() {
		// The nine engine logos are rebuilt into a new list and adapter each time the popup opens.
		arrayList = new ArrayList<Integer>();
		for (int i = 0; i < logo.length; i++) {
			arrayList.add(logo[i]);
		}
		adapter = new ImagePagerAdapter(getActivity(), arrayList);
		View pop_view = View.inflate(getActivity(), R.layout.dialog_contact,
				null);
		gridView = (GridView) pop_view.findViewById(R.id.grivide);
		rLayout = (RelativeLayout) pop_view.findViewById(R.id.rl);
		s_button = (Button) pop_view.findViewById(R.id.s_button);
		popupWindow = new PopupWindow(pop_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		// Together with a background drawable, this lets a touch outside the popup close it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
		rLayout.setAlpha(100);
		s_button.setAlpha(100);
		gridView.setNumColumns(3);
		gridView.setAdapter(adapter);
		
		// Loaded once per popup and reused for every grid tap while that popup is open.
		final Animation animation3 = AnimationUtils.loadAnimation(
				getActivity(), R.anim.push_bottom_out);
		final Animation animation4 = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position is the same index used for logo and title. Saving it
				// keeps the engine choice across sessions and for the next search.
				engineIndex = position;
				Cfg.saveInt(getActivity(), "httpUrl", engineIndex);
				tv_s.setBackgroundResource(title[position]);
				view.startAnimation(animation4);
				rLayout.startAnimation(animation3);
				popupWindow.setAnimationStyle(R.anim.push_bottom_out);
				popupWindow.dismiss();

			}
		});
		// The close button inside the popup also goes through onClick, which dismisses
		// popupWindow.
		s_button.setOnClickListener(this);
		
	}
	// Posts the category id, query, uid and password. The response must be a JSON object with a
	// "keywords" string. If the body is not JSON or the key is missing, JSONException is caught
	// and send2 never runs. A network failure is ignored, so the edit box keeps its text.
	public void send() {
		RequestParams params = new RequestParams();
        String uid = Cfg.loadStr(getActivity(), "uid", "");
        String password = Cfg.loadStr(getActivity(), "password","");
        params.addBodyParameter("password",password);		
		params.addBodyParameter("type_id",sort);
		params.addBodyParameter("content", content);
		params.addBodyParameter("uid", uid);
		Log.e("hpp", sort+"kaisou");
		BaseService baseService = new BaseService(getActivity());
		baseService.executePostRequest("index.php/Home/Index/search", params, 
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {						
							Log.e("hpp", "开搜"+responseInfo.result);
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String keyWord = jsonObject.getString("keywords");
							Cfg.saveStr(getActivity(), "keyWord", keyWord);
							// Chaining here makes the second request start only after the keywords
							// are saved.
							send2();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {					
						
					}
				});
	}
	// Second request with fixed dno "1". The body is a plain integer count, which is passed to the
	// app-wide watcher. A body that is not a count skips the notify.
	public void send2(){
		BaseService baseService = new BaseService(getActivity());
		RequestParams params = new RequestParams();
        String uid = Cfg.loadStr(getActivity(), "uid", "");
        String password = Cfg.loadStr(getActivity(), "password","");
        params.addBodyParameter("password",password);		
		params.addBodyParameter("type_id",sort);
		params.addBodyParameter("content", content);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("dno", "1");
		baseService.executePostRequest("index.php/Home/Index/du", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("hpp", "有几个度友"+responseInfo.result);
						// Matches only when the whole body is digits. "3" becomes 3, while "" or
						// "-1" is skipped. A digit string above Integer.MAX_VALUE would throw
						// NumberFormatException from valueOf.
						if(responseInfo.result.matches("\\d+")){
							count = Integer.valueOf(responseInfo.result);
							MyApplication.getInstance().watched.notifyWatcher(count);
						}
						// The query box is cleared only once this second request answers, whether
						// it succeeds or fails.
						wordEdit.setText("");						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getActivity(), "未找到度友", Toast.LENGTH_SHORT).show();
						wordEdit.setText("");
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Loaded on every click, including clicks that only close or open the popup.
		final Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

		switch (v.getId()) {
		case R.id.s_button:
			// The s_button view exists only after showPop has run, so popupWindow is set by the
			// time this case runs.
			popupWindow.dismiss();
			break;
		case R.id.change_text: // 当点击改变搜索框的文字则弹出一个popupwindow
			showPop();
			break;
		case R.id.search_button:
			// An empty query shows a toast and nothing else happens.
			content = wordEdit.getText().toString();
			if(content.isEmpty()){
				Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
			}else{
				Cfg.saveStr(getActivity(), "content", content);
				Cfg.saveStr(getActivity(), "sort", sort); 
			// Reads the engine index from preferences rather than trusting the field, so the
			// choice saved in an earlier session is used.
			engineIndex=Cfg.loadInt(getActivity(), "httpUrl",0); // 得到当点击图标的位置
			// Combines the engine index, the query and the category name into the URL handed to
			// the callback below.
			httpUrl = Set.sendUrl(engineIndex,content,getActivity(),getSort);
			// A one-character query skips both server requests but still builds the URL and
			// switches pages. For example, "a" sends nothing while "ab" calls send.
			if(content.length()!=1&&!content.isEmpty()){
				send();
			}
			// The URL goes out before the page switch, so the receiving page already has it when
			// it is shown.
			if(todataUrl != null){
				todataUrl.getStringUrl(httpUrl);
			}
			if(viewPagerOnly != null){
				viewPagerOnly.getViewPager("1");
			}
			}			

			break;
		// Each category case sets sort to its id (0 to 7) and getSort to its name, selects only
		// its own text view and shakes its icon. The ids sent to the server depend on this
		// mapping.
		case R.id.layout1: // 全部
			sort = "0";
			getSort = "全部";
			tv_1.setSelected(true);
			tv_2.setSelected(false);
			tv_3.setSelected(false);
			tv_4.setSelected(false);
			tv_5.setSelected(false);
			tv_6.setSelected(false);
			tv_7.setSelected(false);
			tv_8.setSelected(false);
			iv_1.startAnimation(shake);
			Log.e("hpp",sort+"jsdkfjsdkf");
			break;
			
		case R.id.layout2: // 影视
			tv_2.setSelected(true);
			tv_1.setSelected(false);
			tv_3.setSelected(false);
			tv_4.setSelected(false);
			tv_5.setSelected(false);
			tv_6.setSelected(false);
			tv_7.setSelected(false);
			tv_8.setSelected(false);
			sort = "1";
			getSort = "影视";
			iv_2.startAnimation(shake);
			break;
		case R.id.layout3: // 音乐
			tv_3.setSelected(true);
			tv_2.setSelected(false);
			tv_1.setSelected(false);
			tv_4.setSelected(false);
			tv_5.setSelected(false);
			tv_6.setSelected(false);
			tv_7.setSelected(false);
			tv_8.setSelected(false);
			sort = "2";
			iv_3.startAnimation(shake);
			getSort = "音乐";
			break;
		case R.id.layout4: // 偶像
			tv_4.setSelected(true);
			sort = "3";
			tv_2.setSelected(false);
			tv_3.setSelected(false);
			tv_1.setSelected(false);
			tv_5.setSelected(false);
			tv_6.setSelected(false);
			tv_7.setSelected(false);
			tv_8.setSelected(false);
			iv_4.startAnimation(shake);
			getSort = "偶像";
			break;
		case R.id.layout5: // 美食
			tv_5.setSelected(true);
			sort = "4";
			tv_2.setSelected(false);
			tv_3.setSelected(false);
			tv_4.setSelected(false);
			tv_1.setSelected(false);
			tv_6.setSelected(false);
			tv_7.setSelected(false);
			tv_8.setSelected(false);
			iv_5.startAnimation(shake);
			getSort = "美食";
			break;
		case R.id.layout6: // 旅行
			tv_6.setSelected(true);
			tv_2.setSelected(false);
			tv_3.setSelected(false);
			tv_4.setSelected(false);
			tv_5.setSelected(false);
			tv_1.setSelected(false);
			tv_7.setSelected(false);
			tv_8.setSelected(false);
			iv_6.startAnimation(shake);
			sort = "5";
			getSort = "旅行";
			break;
		case R.id.layout7: // 同城
			tv_7.setSelected(true);
			tv_2.setSelected(false);
			tv_3.setSelected(false);
			tv_4.setSelected(false);
			tv_5.setSelected(false);
			tv_6.setSelected(false);
			tv_1.setSelected(false);
			tv_8.setSelected(false);
			iv_7.startAnimation(shake);
			sort = "6";
			getSort = "同城";
			break;
		case R.id.layout8: // 二手
			tv_8.setSelected(true);
			tv_2.setSelected(false);
			tv_3.setSelected(false);
			tv_4.setSelected(false);
			tv_5.setSelected(false);
			tv_6.setSelected(false);
			tv_7.setSelected(false);
			tv_1.setSelected(false);
			iv_8.startAnimation(shake);
			sort = "7";
			getSort = "二手";
			break;

		default:
			break;
		}

	}

	//根据分类id设置选中状态和分类名称
	public void sort(String sort){		
		// Selects the text view and name for a category id. Unlike onClick, it never clears the
		// other selections. An unknown id leaves getSort unchanged.
		switch (sort) {	
		case "0":
			tv_1.setSelected(true);
			getSort ="全部";
			break;
		case "1":
			tv_2.setSelected(true);
			getSort ="影视";
			break;
		case "2":
			tv_3.setSelected(true);
			getSort ="音乐";
			break;
		case "3":
			tv_4.setSelected(true);
			getSort ="偶像";
			break;
		case "4":
			tv_5.setSelected(true);
			getSort ="美食";
			break;
		case "5":
			tv_6.setSelected(true);
			getSort ="旅行";
			break;
		case "6":
			tv_7.setSelected(true);
			getSort ="同城";
			break;
		case "7":
			tv_8.setSelected(true);
			getSort ="二手";
			break;
		default:
			break;
		}
		
	}	
	
	/*
	 * 接口用于切换ViewPager页面
	 */
	public interface ViewPagerOnly{
		/**
		 * Called by onClick with "1" after a non-empty search.
		 */
		public void getViewPager(String s);
	}
	/*
	 * 接口用于传送搜索引擎URL
	 */
	public interface TodataUrl{
		/**
		 * Receives the search-engine URL built by Set.sendUrl.
		 */
		public void getStringUrl(String s);
	}
}
