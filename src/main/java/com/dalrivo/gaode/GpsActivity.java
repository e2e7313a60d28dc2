/*
 * Map screen for picking a place from a list of nearby points of interest, filled by reverse
 * geocoding the device's location fix, a coordinate passed in the intent, or the map centre after
 * each camera move, or by a keyword search. The lists mList and mBooleans run in parallel: each
 * row's place and whether it is the single checked row. touchFlag stops a camera move made by the
 * code from starting a new lookup. The "done" button hands back the checked place in a form chosen
 * by the state extra, then closes the screen.
 */
package com.dalrivo.gaode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dalrivo.BaseActivity;
import com.dalrivo.RongCloudEvent;
import com.dalrivo.R;
import com.dalrivo.utils.AppManager;
import com.dalrivo.utils.CheckNetwork;
import com.dalrivo.view.ClearEditText;

import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图界面
 */
public class GpsActivity extends BaseActivity implements
        AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, View.OnClickListener {
    private AMap aMap;
    private MapView mapView;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Caller's identifier, read only in state 1 and returned unchanged alongside the chosen place.
     */
    private String col_id;

    private GeocodeSearch geocoderSearch;

    /**
     * Places shown in the list; its indices line up with mBooleans, and both lists are rebuilt
     * together on each new result.
     */
    private ArrayList<PoiItem> mList;
    private ArrayList<Boolean> mBooleans;
    private ListAdapter adapter;
    private ListView lv;
    private ClearEditText clearEditText;
    private TextView mTitle;
    private TextView mOK;
    /**
     * City used to scope keyword searches; the value set here is used until a successful location
     * fix replaces it.
     */
    private String cityCode = "010";
    private PoiSearch.Query query;

    /**
     * Mode chosen by the caller: 1 returns "lon,lat|name" with col_id, 2 and 4 return
     * "lon,lat,name", and 3 sends a location message. Because initView reads the extra with a
     * default of 1, the 0 set here is always overwritten.
     */
    private int state = 0;
    /**
     * Also passed to every reverse geocoding query in getAddress.
     */
    private int distance = 200;// 逆地理编码搜索半径，默认200米
    private ImageView imageView;
    private ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps);
        // initView must run before the list setup below, which uses lv and clearEditText, and
        // before init(), which needs mapView and state.
        initView(savedInstanceState);
        mList = new ArrayList<>();
        mBooleans = new ArrayList<>();
        adapter = new ListAdapter();
        lv.setAdapter(adapter);
        clearEditText.setOnEditorActionListener(actionListener);

        mOK.setOnClickListener(this);
        iv.setOnClickListener(this);
        init();
    }

    private void initView(Bundle savedInstanceState) {
        iv = (ImageView) findViewById(R.id.gps_iv);// 定位
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mOK = (TextView) findViewById(R.id.textTitleRight);
        lv = (ListView) findViewById(R.id.gps_lv);
        clearEditText = (ClearEditText) findViewById(R.id.gps_et);

        imageView = (ImageView) findViewById(R.id.imageTitleBack);
        imageView.setVisibility(View.VISIBLE);
        // Both extras are read before setUpMap runs, because state decides whether the camera
        // listener is installed and how activate() finds its first position.
        distance = getIntent().getIntExtra("distance", 200);
        state = getIntent().getIntExtra("state", 1);

        if (state == 1) {
            col_id = getIntent().getStringExtra("col_id");
        }

        mTitle.setText("选取位置");
        mOK.setText("完成");
        mapView = (MapView) findViewById(R.id.map);
        // The map view keeps its own saved state, so it is given the bundle here and must also get
        // each lifecycle callback forwarded below.
        mapView.onCreate(savedInstanceState);// 此方法必须调用

        if (state == 2) {
            // State 2 hides this part of the layout and, in setUpMap, gets no camera listener, so
            // dragging the map does not reload the list.
            findViewById(R.id.gps_vis_ll).setVisibility(View.GONE);
        }

        if (state == 4) {
            clearEditText.setHint("搜索地点或地址");
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gps_iv:
                location();
                break;

            case R.id.textTitleRight:
                // Only the first checked row is used, and the break after finishing stops the
                // loop. If no row is checked, for example while the list is empty, the click does
                // nothing and the screen stays open.
                for (int i = 0; i < mBooleans.size(); i++) {
                    // 如果被选中就返回
                    if (mBooleans.get(i)) {

                        Intent data = new Intent();
                        // 聊天界面选地址
                        if (state == 1) {
                            // For a place at longitude 116.4, latitude 39.9 named "A", this yields
                            // "116.4,39.9|A". Longitude comes first, while LatLonPoint is built
                            // latitude-first.
                            data.putExtra("data", mList.get(i).getLatLonPoint().getLongitude() + "," + mList.get(i).getLatLonPoint().getLatitude() + "|" + mList.get(i).toString());
                            data.putExtra("col_id", col_id);
                            setResult(RESULT_OK, data);
                            // 钉钉发送地址
                        } else if (state == 2) {
                            // 钉钉发送地址
                            data.putExtra("data", mList.get(i).getLatLonPoint().getLongitude() + "," + mList.get(i).getLatLonPoint().getLatitude() + "," + mList.get(i).toString());
                            setResult(RESULT_OK, data);
                            // 当前位置通过融云发送
                        } else if (state == 3) {
                            double longitude = mList.get(i).getLatLonPoint().getLongitude();
                            double latitude = mList.get(i).getLatLonPoint().getLatitude();
                            // Builds a static map image URL centred on the place with a marker,
                            // which is attached to the message as its preview. State 3 sets no
                            // activity result; the outcome goes through the shared callback
                            // instead.
                            Uri uri = Uri.parse("http://restapi.amap.com/v3/staticmap?location="+longitude+","+latitude+"&zoom=10&size=200*240&markers=mid,0xFF0000,A:"+longitude+","+latitude+"&key=YOUR_AMAP_KEY");
                            LocationMessage locationMessage = LocationMessage.obtain(latitude, longitude, mList.get(i).toString(), uri);
                            if (locationMessage != null) {
                                RongCloudEvent.mCallback.onSuccess(locationMessage);
                            } else {
                                RongCloudEvent.mCallback.onFailure("发送失败");
                            }
                            // 搜索地点
                        } else if (state == 4) {
                            data.putExtra("data", mList.get(i).getLatLonPoint().getLongitude() + "," + mList.get(i).getLatLonPoint().getLatitude() + "," + mList.get(i).toString());
                            setResult(RESULT_OK, data);
                        }

                        AppManager.getAppManager().finishActivity(this);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // Guard so the map is fetched and configured only once.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        UiSettings settings = aMap.getUiSettings();
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        if (state != 2) {
            // A finished camera move reverse-geocodes the new centre unless touchFlag was cleared
            // by a move the code made itself. The flag is then set back to true, so only that
            // single move is skipped.
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    if (touchFlag) {
                        LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                        getAddress(latLonPoint);
                    }
                    touchFlag = true;
                }
            });
        }

        // With LOCATION_TYPE_LOCATE the map's own layer locates once. Separately, activate() asks
        // the location client for its own fix, which is what fills the list.
        settings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 只定位一次
        activate();
    }

    /**
     * Cleared before each camera move made by code, and consumed and reset by
     * onCameraChangeFinish.
     */
    private boolean touchFlag = true;
    /**
     * Makes only the first non-empty reverse geocoding result move the map onto its first place.
     */
    private boolean isFirst = true;

    public void activate() {
        if (state == 1) {

            String LatLon = getIntent().getStringExtra("LanLon");
            // The extra is expected as "longitude,latitude". For "116.4,39.9", split[1] = 39.9
            // becomes the latitude and split[0] = 116.4 the longitude. A value with no comma falls
            // back to a fresh location fix.
            String split[] = TextUtils.isEmpty(LatLon) ? new String[0] : LatLon.split(",");

            if (TextUtils.isEmpty(LatLon) || split.length <= 1) {
                location();
            } else {
                LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(split[1]), Double.parseDouble(split[0]));

                getAddress(latLonPoint);
            }
        } else {
            location();
        }
    }

    private void location() {
        // A client that exists is asked for a fix again. Only deactivate() clears it.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            // The client is set to high accuracy and to one fix per start, so each startLocation()
            // delivers at most one onLocationChanged.
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置为只定一次
            mLocationOption.setOnceLocation(true);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // Without a network the new client is kept but never started and a toast is shown. A
            // later call takes the else branch, which starts it silently once a network is
            // available.
            if (CheckNetwork.isOpenNetwork(this)) {
                mlocationClient.startLocation();
            } else {
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            }

        } else if (CheckNetwork.isOpenNetwork(this)) {
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (aLocation != null) {
            // An error code of 0 is success. Any other code is only logged, so the list keeps
            // whatever it showed before.
            if (aLocation.getErrorCode() == 0) {
                LatLonPoint latLonPoint = new LatLonPoint(aLocation.getLatitude(), aLocation.getLongitude());
                LatLng loc = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());

                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 15));
                getAddress(latLonPoint);
                // Stored so that later keyword searches are limited to the city of the fix.
                cityCode = aLocation.getCityCode();
            } else {
                Log.e("hpp", "Location ERR:" + aLocation.getErrorCode());
            }
        }
    }


    // 正向地理编码，未使用
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int errorCode) {

    }


    // 逆地理编码回调
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int errorCode) {
        // Only errorCode 0 with a formatted address replaces the list. Code 27 gets its own
        // message, and every other nonzero code asks the user to locate again.
        if (errorCode == 0) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {

                List<PoiItem> list = regeocodeResult.getRegeocodeAddress().getPois();
                mList.clear();
                mList.addAll(list);
                mBooleans.clear();
                // The first place starts out checked, so "done" always has a selection while the
                // list is not empty.
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        mBooleans.add(true);
                    } else {
                        mBooleans.add(false);
                    }
                }
                adapter.notifyDataSetChanged();
                if (isFirst && !mList.isEmpty()) {
                    // The move below should not trigger another lookup.
                    touchFlag = false;
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(mList.get(0).getLatLonPoint().getLatitude(), mList.get(0).getLatLonPoint().getLongitude()), 15);
                    aMap.moveCamera(cameraUpdate);
                    isFirst = false;
                }

            } else {
                Toast.makeText(this, "没有结果集", Toast.LENGTH_SHORT).show();
            }
        } else if (errorCode == 27) {
            Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "连接错误,请重新定位", Toast.LENGTH_SHORT).show();
        }
    }




    // 经纬度转化成名字
    public void getAddress(final LatLonPoint latLonPoint) {
        // The lookup runs asynchronously; its result reaches onRegeocodeSearched, which replaces
        // the list. Results are limited to distance metres around the point.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, distance, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * Stops and releases the client, then drops it, so the next location() builds and configures a
     * new one.
     */
    public void deactivate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {

    }

    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

            // Both the keyboard's search action and a hardware Enter key start a search. keyEvent
            // is null for plain editor actions, so it is checked before use.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                // Input needs at least three characters: "ab" is rejected, while "abc" starts a
                // search scoped to cityCode.
                if (clearEditText.length() <= 2) {
                    Toast.makeText(GpsActivity.this, "请输入大于两个字符，进行搜索", Toast.LENGTH_SHORT).show();
                } else {
                    query = new PoiSearch.Query(clearEditText.getText().toString(), "", cityCode);
                    PoiSearch poiSearch = new PoiSearch(GpsActivity.this, query);
                    poiSearch.setOnPoiSearchListener(GpsActivity.this);
                    poiSearch.searchPOIAsyn();
                    CloseKeyBoard();
                }

                // Returning true consumes the event even when the input was too short, so the
                // editor takes no default action.
                return true;
            }
            return false;
        }
    };

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // A null result leaves the current list and selection untouched. rCode is not checked, so
        // a failed search simply keeps the old list.
        if (result == null || result.getPois() == null) {
            return;
        }
        List<PoiItem> list = result.getPois();
        mList.clear();
        mList.addAll(list);
        mBooleans.clear();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                mBooleans.add(true);
            } else {
                mBooleans.add(false);
            }
        }

        // The map is centred on the first hit only when there is one; an empty result clears the
        // list and leaves the camera where it was.
        if (!mList.isEmpty()) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(mList.get(0).getLatLonPoint().getLatitude(), mList.get(0).getLatLonPoint().getLongitude()), 15);
            aMap.moveCamera(cameraUpdate);
        }

        adapter.notifyDataSetChanged();
        // Cleared so the camera change caused by this recentring does not overwrite the search
        // results with a reverse geocoding lookup.
        touchFlag = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

        // The location client is released on every pause. onResume does not restart it; the next
        // location() call builds a new one.
        deactivate();// 停止定位
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows mList; mBooleans is always rebuilt to the same size at the same
            // time.
            return mList.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(GpsActivity.this, R.layout.item_checkleft_list, null);
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_chooseitem_name);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The row shows the place's toString(), the same text returned as the name when "done"
            // is pressed.
            viewHolder.name.setText(mList.get(position).toString());
            viewHolder.checkBox.setChecked(mBooleans.get(position));

            // A new listener is attached on each bind, so a recycled row always acts on its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Makes the selection exclusive: only the tapped row stays true. The map then
                    // centres on it, with touchFlag cleared so the list is not reloaded.
                    for (int i = 0; i < mBooleans.size(); i++) {
                        if (i == position) {
                            mBooleans.set(i, true);
                        } else {
                            mBooleans.set(i, false);
                        }
                    }

                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(mList.get(position).getLatLonPoint().getLatitude(), mList.get(position).getLatLonPoint().getLongitude()), 15);
                    aMap.moveCamera(cameraUpdate);
                    touchFlag = false;

                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            CheckBox checkBox;
            TextView name;
        }
    }

}
