/*
 * Builds a side menu: a list of the four generalsTypes categories, a two-column grid of the
 * programmes in the chosen category, and an auto-advancing ad gallery. onCreateView inflates the
 * layout, starts the ad timer, binds views and listeners, then runs two AsyncTasks: one loads ads
 * and builds the gallery adapter, the other fills the static menuInfo from cached JSON or the
 * network and attaches the grid adapter. Both adapters read leftMenuAdapter's selected index, so
 * switching category just stores that index and notifies them. Tapping an ad or a grid cell picks
 * a target activity from the item's fields and starts it.
 */
package cn.talvavo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.talvavo.adapter.AdAdapter;
import cn.talvavo.app.DramaListActivity;
import cn.talvavo.app.MaiBoItemActivity;
import cn.talvavo.app.MaiDongListActivity;
import cn.talvavo.app.MaiUnionItemActivity;
import cn.talvavo.app.MaiUnionListActivity;
import cn.talvavo.app.MainActivity;
import cn.talvavo.app.MoreActivity;
import cn.talvavo.app.R;
import cn.talvavo.app.WebViewActivity;
import cn.talvavo.dataclass.AdvertisingList;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.BroadcastInfo;
import cn.talvavo.dataclass.BroadcastList;
import cn.talvavo.dataclass.MenuInfo;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.slidingmenu.lib.base.BaseFragment;
import cn.talvavo.ui.CustomGallery;
import cn.talvavo.ui.PageIndicatorView;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.JsonUtils;
import cn.talvavo.util.PreferencesUtils;
import cn.talvavo.util.ScreenUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

// 左侧列表和网格GridView
@SuppressLint("ValidFragment")
public class LeftMenu extends BaseFragment {
    
    /**
     * Static so the handler, the grid adapter and the grid click listener can all read the current
     * category through getSelectPos(); each call to initLeft replaces it with a new adapter.
     */
    public static LeftMenuAdapter leftMenuAdapter;
    /**
     * Stays null until InfoTask finishes and setMenuView creates it, which is why the left click
     * listener and onResume check it before notifying.
     */
    public static RightMenuAdapter rightMenuAdapter;

    // 主页大栏类别
    public static String[] generalsTypes = { "麦播", "麦盟", "麦动", "麦卖" };
    /**
     * Set in onCreate by casting the host activity, so this fragment can only be attached to a
     * MainActivity; any other host throws ClassCastException there.
     */
    private MainActivity mActivity = null;
    private View contextView = null;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Written on the background thread in AdvertisingListTask.doInBackground and read on the UI
     * thread by setAdGallery and the gallery click listener; null until that task has run.
     */
    AdvertisingList advertisingList;
    GridView gridView;
    AdAdapter adAdapter;
    PageIndicatorView pageIndicatorView;
    CustomGallery gallery_imglist;
    LinearLayout layout_user;
    TextView text_user;
    ListView listView;
    /**
     * Programme data for all four categories, shared statically; the grid adapter picks one of its
     * lists by the left selection. InfoTask either replaces it with the parsed cache or fills the
     * existing object in place.
     */
    public static MenuInfo menuInfo = new MenuInfo();
    public static String fid = "";
    /**
     * Encodes the last grid tap as category times 100 plus grid index, e.g. category 1 and cell 3
     * give 103; stays -1 until a grid cell is tapped.
     */
    public static int selectPosition = -1;

    // 麦波图片路径
    int[] img_micbo = { R.drawable.logo_1034, R.drawable.logo_1052,
            R.drawable.logo_90, R.drawable.logo_935, R.drawable.logo_xiqu,
            R.drawable.logo_jpdb, R.drawable.logo_xmdt };

    // 麦盟图片路径
    int[] img_micmeng = { R.drawable.logo_1034, R.drawable.logo_1052,
            R.drawable.logo_90, R.drawable.logo_935, R.drawable.logo_xiqu, };

    // 麦动图片路径
    int[] img_micdong = { R.drawable.logo_hd, };

    // 麦卖图片路径
    int[] img_micmai = { R.drawable.logo_mm, };

    /**
     * Page 1, page size 5 and type 1 are sent as strings to the advertising request; AType is also
     * handed to AdAdapter.
     */
    int CurrentPage = 1;
    int PageSize = 5;
    int AType = 1;

    /**
     * A Timer cannot be restarted once cancelled, so initTimeTask and onPause replace or null this
     * field rather than reuse it.
     */
    private Timer timer = new Timer();
    /**
     * A TimerTask can be scheduled only once, so initTimeTask builds a fresh one on every call.
     */
    private TimerTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        contextView = inflater.inflate(R.layout.list_menu, container, false);
        
        // The first tick is due after 100 ms, and the handler that processes it touches the
        // gallery, list and indicator that setView binds just below.
        initTimeTask();
        setView();
        setListener();
        // The two tasks run independently; the gallery and the grid are each filled only when
        // CommonUtils.disposeDataException returns false for their own task's result.
        new AdvertisingListTask().execute();
        new InfoTask().execute();
        
        return contextView;
    }
    
    /**
     * Restarts the ad rotation: cancels any running timer, then schedules a new task that sends
     * what=1 to handler every 5000 ms after a 100 ms delay. Called from onCreateView and again
     * from onResume, which undoes the cancel done in onPause.
     */
    private void initTimeTask() {
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // 每5秒滚动一次广告
        timer.schedule(task, 100, 5000);
    }

    /**
     * Runs on each timer tick: advances the gallery by one ad, wrapping to the first, re-clicks
     * the current left category so both adapters are notified, and moves the page indicator to the
     * same index.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int pos_gallery = gallery_imglist.getSelectedItemPosition();
            // Advance only while a next item exists: with 5 ads, position 3 becomes 4, but
            // position 4 fails 4 <= 3 and wraps to 0. While adAdapter is still null because ads
            // have not loaded, the position is reset to 0.
            if (adAdapter != null
                    && pos_gallery <= (adAdapter.getCount() - 2)) {
                pos_gallery++;
            } else {
                pos_gallery = 0;
            }
            gallery_imglist.setSelection(pos_gallery);
            // Re-triggers the left list's click listener with the same position, which leaves the
            // category unchanged but refreshes both menus on every tick.
            listView.performItemClick(null, leftMenuAdapter.getSelectPos(), 0);
            pageIndicatorView.setCurrentPage(pos_gallery);
        }
    };

    /**
     * Called only after ads load; the page indicator gets one page per ad so its index lines up
     * with the gallery position the handler sets.
     */
    private void setAdGallery() {
        adAdapter = new AdAdapter(mActivity, advertisingList, AType);
        gallery_imglist.setAdapter(adAdapter);
        pageIndicatorView.setTotalPage(advertisingList.getAdvertisingDetails()
                .size());
    }

    /**
     * Binds every view from contextView, so it must run after inflation and before setListener,
     * initLeft and initRight use those views.
     */
    private void setView() {
        layout_user = (LinearLayout) contextView.findViewById(R.id.layout_user);
        text_user = (TextView) contextView.findViewById(R.id.text_user);
        listView = (ListView) contextView.findViewById(R.id.listView);
        gridView = (GridView) contextView.findViewById(R.id.gridView);
        pageIndicatorView = (PageIndicatorView) contextView
                .findViewById(R.id.pageIndicatorView);
        gallery_imglist = (CustomGallery) contextView
                .findViewById(R.id.gallery_imglist);
        gallery_imglist.setFocusable(true);
        gallery_imglist.setFocusableInTouchMode(true);
        gallery_imglist.requestFocus();
        gallery_imglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Ignores taps before the ad list has loaded. A non-empty AUrl takes precedence
                // and opens the web view; otherwise a non-empty PID opens a programme screen
                // chosen by PType; an ad with neither does nothing.
                if (advertisingList != null
                        && advertisingList.getAdvertisingDetails().size() != 0) {
                    int pType = advertisingList.getAdvertisingDetails().get(position).getPType();
                    String aUrl = advertisingList.getAdvertisingDetails()
                            .get(position).getAUrl();
                    if (aUrl != null && !aUrl.equals("")) {
                        Intent intent = new Intent(mActivity,
                                WebViewActivity.class);
                        intent.putExtra("url", aUrl);
                        startActivity(intent);

                    } else if (advertisingList.getAdvertisingDetails()
                            .get(position).getPID() != null
                            && !advertisingList.getAdvertisingDetails()
                                    .get(position).getPID().equals("")) {
                        // PType 0 opens MaiBoItemActivity, with the programme name doubling as
                        // ParentName and string extras for type and the opera fields; any other
                        // PType opens MaiUnionItemActivity with only ID, type and name.
                        if (pType == 0) {
                            Intent intent = new Intent(mActivity,
                                    MaiBoItemActivity.class);
                            intent.putExtra("ParentName",
                                    advertisingList.getAdvertisingDetails()
                                            .get(position).getProgramName());
                            intent.putExtra("ID", advertisingList
                                    .getAdvertisingDetails().get(position)
                                    .getPID());
                            intent.putExtra("ProgramType", String.valueOf(pType));
                            intent.putExtra("ProgramName", advertisingList
                                    .getAdvertisingDetails().get(position)
                                    .getProgramName());
                            intent.putExtra("IsOpera", "0");
                            intent.putExtra("OperaID", "");
                            intent.putExtra("OperaName", ""); // 只有剧班是一个值
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mActivity,
                                    MaiUnionItemActivity.class);
                            intent.putExtra("ID", advertisingList
                                    .getAdvertisingDetails().get(position)
                                    .getPID());
                            intent.putExtra("ProgramType", String.valueOf(pType));
                            intent.putExtra("ProgramName", advertisingList
                                    .getAdvertisingDetails().get(position)
                                    .getProgramName());
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // The left list is set up before the grid because the grid's adapter and click listener
        // read leftMenuAdapter.
        initLeft();
        initRight();
    }

    private void setListener() {
        text_user.setOnClickListener(onClickListener);
        layout_user.setOnClickListener(onClickListener);
    }

    /**
     * Transparent divider and selector leave the adapter's own backgrounds as the only mark of the
     * selected category.
     */
    private void initLeft() {
        leftMenuAdapter = new LeftMenuAdapter(mActivity);
        listView.setAdapter(leftMenuAdapter);
        listView.setDivider(this.getResources().getDrawable(
                android.R.color.transparent));
        listView.setSelector(this.getResources().getDrawable(
                android.R.color.transparent));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Storing the position and notifying both adapters is the whole category switch:
                // RightMenuAdapter re-reads its count and items from the list matching this
                // position.
                leftMenuAdapter.setSelectPos(position);
                leftMenuAdapter.notifyDataSetChanged();
                // rightMenuAdapter is null until InfoTask completes, so clicks before then only
                // restyle the left list.
                if (rightMenuAdapter != null) {
                    rightMenuAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // 设置头部按钮（用户名，设置）
    protected void goToUser() {
        Intent intent = new Intent(mActivity, MoreActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the fixed generalsTypes labels; selectPos, starting at 0, is the current category
     * index that the grid adapter and the grid click handling switch on.
     */
    public class LeftMenuAdapter extends BaseAdapter {
        Context context;
        int selectPos = 0;

        public LeftMenuAdapter(Context context) {
            this.context = context;
        }

        public int getSelectPos() {
            return selectPos;
        }

        public void setSelectPos(int selectPos) {
            this.selectPos = selectPos;
        }

        @Override
        public int getCount() {
            return generalsTypes.length;
        }

        @Override
        public String getItem(int position) {
            return generalsTypes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
		@Override
        public final View getView(int position, View convertView,
                ViewGroup parent) {
            // Rows are built in code rather than inflated; the fixed size, gravity and padding are
            // applied once per new view and kept when it is recycled.
            if (convertView == null) {
                convertView = new TextView(context);
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((TextView) convertView).setTextSize(20);
                ((TextView) convertView).setTextColor(Color.WHITE);
                ((TextView) convertView).setGravity(Gravity.CENTER);
                ((TextView) convertView).setPadding(15, 10, 15, 10);
            }

            // 项目内容
            String item = getItem(position);
            ((TextView) convertView).setText(item);
            ((TextView) convertView)
                    .setBackgroundResource(R.drawable.btnbg_leftlist_n);
            ((TextView) convertView).setTextColor(getResources().getColor(
                    R.color.lightwhite));
            // The normal background and colour set just above are reapplied on every bind because
            // a recycled view may still carry the selected style; only the matching row is then
            // switched to the selected look.
            if (selectPos == position) {
                // 项目选中的背景及字体颜色
                ((TextView) convertView)
                        .setBackgroundResource(R.drawable.btnbg_leftlist_s);
                ((TextView) convertView).setTextColor(getResources().getColor(
                        R.color.white));
            }
            return convertView;
        }
    }

    /**
     * Grid taps open a detail screen for the tapped programme; which list is read and which
     * activity starts depends on the left category.
     */
    private void initRight() {
        gridView.setNumColumns(2);
        gridView.setSelector(this.getResources().getDrawable(
                android.R.color.transparent));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                rightMenuAdapter.setSelectPos(position);
                rightMenuAdapter.notifyDataSetChanged();

                // 右侧列表 页面切换
                fragmentManager = mActivity.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();

                // The name is read through the adapter, which already resolves the category; it
                // becomes ParentName for the started screen and is also stored in
                // MainActivity.text.
                String text = rightMenuAdapter.getItem(position).getProgramName();
                // 当前广播名称
                MainActivity.text = text;
                selectPosition = leftMenuAdapter.getSelectPos() * 100 + position;

                String BPID;
                int ProgramType;
                // Each case indexes the same category list the grid adapter displays, so position
                // maps to the tapped cell.
                switch (leftMenuAdapter.getSelectPos()) {

                case 0:
                    BPID = menuInfo.getMaiBoList().getBroadcastInfos()
                            .get(position).getID();
                    ProgramType = menuInfo.getMaiBoList().getBroadcastInfos()
                            .get(position).getProgramType();

                    // 0节目单，1剧目单，2联播方案
                    switch (menuInfo.getMaiBoList().getBroadcastInfos()
                            .get(position).getLoadTo()) {
                    // Extra types differ by target: ProgramType goes as a String here but as an
                    // int to the list activities below, and IsOpera goes as an int, so each
                    // receiving activity has to read the matching type.
                    case 0:
                        Intent intent1 = new Intent(mActivity,
                                MaiBoItemActivity.class);
                        intent1.putExtra("ParentName", text);
                        intent1.putExtra("ProgramType", String.valueOf(ProgramType));
                        intent1.putExtra("ID", BPID);
                        intent1.putExtra("IsOpera", 0);
                        intent1.putExtra("OperaID", "");
                        intent1.putExtra("OperaName", ""); // 只有剧班是一个值
                        startActivity(intent1);
                        break;

                    case 1:
                        Intent intent2 = new Intent(mActivity,
                                DramaListActivity.class);
                        intent2.putExtra("ParentName", text);
                        intent2.putExtra("ID", BPID);
                        startActivity(intent2);
                        break;

                    case 2:
                        Intent intent3 = new Intent(mActivity,
                                MaiUnionListActivity.class);
                        intent3.putExtra("ParentName", text);
                        intent3.putExtra("ProgramType", ProgramType);
                        intent3.putExtra("ID", BPID);
                        startActivity(intent3);
                        break;
                    // An unknown LoadTo value starts nothing.
                    default:
                        break;
                    }
                    break;
                // Categories 1 and 3 both open MaiUnionListActivity with the same three extras;
                // category 2 opens MaiDongListActivity.
                case 1:
                    BPID = menuInfo.getMaiMengList().getBroadcastInfos()
                            .get(position).getID();
                    ProgramType = menuInfo.getMaiMengList().getBroadcastInfos()
                            .get(position).getProgramType();
                    Intent intent4 = new Intent(mActivity,
                            MaiUnionListActivity.class);
                    intent4.putExtra("ParentName", text);
                    intent4.putExtra("ProgramType", ProgramType);
                    intent4.putExtra("ID", BPID);
                    startActivity(intent4);
                    break;
                case 2:
                    BPID = menuInfo.getMaiDongList().getBroadcastInfos()
                            .get(position).getID();
                    ProgramType = menuInfo.getMaiDongList().getBroadcastInfos()
                            .get(position).getProgramType();
                    Intent intent5 = new Intent(mActivity,
                            MaiDongListActivity.class);
                    intent5.putExtra("ParentName", text);
                    intent5.putExtra("ProgramType", ProgramType);
                    intent5.putExtra("ID", BPID);
                    startActivity(intent5);
                    break;
                case 3:
                    BPID = menuInfo.getMaiMaiList().getBroadcastInfos()
                            .get(position).getID();
                    ProgramType = menuInfo.getMaiMaiList().getBroadcastInfos()
                            .get(position).getProgramType();
                    Intent intent6 = new Intent(mActivity,
                            MaiUnionListActivity.class);
                    intent6.putExtra("ParentName", text);
                    intent6.putExtra("ProgramType", ProgramType);
                    intent6.putExtra("ID", BPID);
                    startActivity(intent6);
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * Holds no list of its own: count, items and views are read live from menuInfo using
     * leftMenuAdapter's selected index, so after a category change a notifyDataSetChanged is
     * enough to swap the whole grid.
     */
    public class RightMenuAdapter extends BaseAdapter {
        Context context;
        int selectPos = -1;

        public RightMenuAdapter(Context context) {
            this.context = context;
        }

        public int getSelectPos() {
            return selectPos;
        }

        public void setSelectPos(int selectPos) {
            this.selectPos = selectPos;
        }

        @Override
        public int getCount() {
            // A selection outside 0..3 gives an empty grid.
            int count = 0;
            switch (leftMenuAdapter.getSelectPos()) {
            case 0:
                count = menuInfo.getMaiBoList().getBroadcastInfos().size();
                break;
            case 1:
                count = menuInfo.getMaiMengList().getBroadcastInfos().size();
                break;
            case 2:
                count = menuInfo.getMaiDongList().getBroadcastInfos().size();
                break;
            case 3:
                count = menuInfo.getMaiMaiList().getBroadcastInfos().size();
                break;
            default:
                break;
            }
            return count;
        }

        @Override
        public BroadcastInfo getItem(int position) {
            // Returns null for a selection outside 0..3; the grid click listener calls
            // getProgramName on the result.
            BroadcastInfo broadcastInfo = null;
            switch (leftMenuAdapter.getSelectPos()) {
            case 0:
                broadcastInfo = menuInfo.getMaiBoList().getBroadcastInfos()
                        .get(position);
                break;
            case 1:
                broadcastInfo = menuInfo.getMaiMengList().getBroadcastInfos()
                        .get(position);
                break;
            case 2:
                broadcastInfo = menuInfo.getMaiDongList().getBroadcastInfos()
                        .get(position);
                break;
            case 3:
                broadcastInfo = menuInfo.getMaiMaiList().getBroadcastInfos()
                        .get(position);
                break;
            default:
                break;
            }
            return broadcastInfo;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView,
                ViewGroup parent) {
            // ViewHolder keeps the looked-up child views in the row's tag so recycled rows skip
            // findViewById.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the layout_ attributes on the item's root
                // element are ignored.
                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.listview_menu_item, null);
                holder.layout_item = (LinearLayout) convertView
                        .findViewById(R.id.layout_item);
                holder.nImageView = (ImageView) convertView
                        .findViewById(R.id.img_icon);
                holder.nTextView = (TextView) convertView
                        .findViewById(R.id.text_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Same category lookup as getItem, repeated here for the row being drawn.
            BroadcastInfo broadcastInfo = null;
            switch (leftMenuAdapter.getSelectPos()) {
            case 0:
                broadcastInfo = menuInfo.getMaiBoList().getBroadcastInfos()
                        .get(position);
                break;
            case 1:
                broadcastInfo = menuInfo.getMaiMengList().getBroadcastInfos()
                        .get(position);
                break;
            case 2:
                broadcastInfo = menuInfo.getMaiDongList().getBroadcastInfos()
                        .get(position);
                break;
            case 3:
                broadcastInfo = menuInfo.getMaiMaiList().getBroadcastInfos()
                        .get(position);
                break;
            default:
                break;
            }
            // 项目内容
            String title = broadcastInfo.getProgramName();
            // The programme name is rendered through Html.fromHtml, so markup in it shows as
            // formatted text rather than literally.
            holder.nTextView.setText(Html.fromHtml(title));
            holder.layout_item.setBackgroundResource(R.drawable.bg_left_grid_s);
            // The icon URL is the image base from ApiName with the programme's icon path appended.
            String imgUrl = ApiName.urlImageSource
                    + broadcastInfo.getProgramIco();

            // 解决屏幕适配问题
            int width = (int) (ScreenUtils.getInstance().getScaledDensity() * 50);
            // The icon is resized to 50 times the scaled density, e.g. 150 by 150 pixels at a
            // density of 3.0, center-cropped, and replaced by the app logo if loading fails.
            Picasso.with(context).load(Uri.parse(imgUrl))
                    .error(R.drawable.icon_xinmailogo).resize(width, width)
                    .centerCrop().into(holder.nImageView);

            return convertView;
        }

        class ViewHolder {
            LinearLayout layout_item;
            ImageView nImageView;
            TextView nTextView;
        }
    }

    // 获取广告数据
    class AdvertisingListTask extends
            AsyncTask<Void, Void, AdvertisingList> {

        /**
         * Runs off the UI thread and stores the result in the shared advertisingList field as well
         * as returning it.
         */
        @Override
        protected AdvertisingList doInBackground(Void... params) {
            advertisingList = GetReturnData.getAdvertisingList(
                    String.valueOf(CurrentPage), String.valueOf(PageSize),
                    String.valueOf(AType));

            return advertisingList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(AdvertisingList result) {
            // The gallery adapter is built only when disposeDataException returns false for the
            // result.
            if (!CommonUtils.disposeDataException(result)) {
                setAdGallery();
            }
        }
    }

    // 获取4大类节目内容
    class InfoTask extends AsyncTask<Void, Void, MenuInfo> {

        /**
         * Prefers the JSON cached under the key LeftMenu; only when that preference is empty does
         * it request four lists, with codes 0, 1, 3 and 4 in generalsTypes order, and then write
         * the Gson-serialised menuInfo back as the cache. Once a cache exists, this task makes no
         * network request.
         */
        @Override
        protected MenuInfo doInBackground(Void... params) {

            // 读取本地保存的数据
            String json_info = PreferencesUtils.getStringPreferences(
                    CommonUtils.SETTING_NAME, "LeftMenu", "");
            if (json_info != null && !json_info.equals("")) {
                JsonObject jsonObject = JsonUtils
                        .getJsonObject(JsonUtils
                                .getJsonElement(json_info));
                // If the cached text does not parse to an object, menuInfo keeps its previous
                // contents.
                if (jsonObject != null) {
                    menuInfo = MenuInfo.getFromJson(jsonObject);
                }
            } else {
                // 麦播
                BroadcastList maiBoList = GetReturnData
                        .getBroadcastList("0");
                menuInfo.setMaiBoList(maiBoList);

                // 麦盟
                BroadcastList maiMengList = GetReturnData
                        .getBroadcastList("1");
                menuInfo.setMaiMengList(maiMengList);

                // 麦动
                BroadcastList maiDongList = GetReturnData
                        .getBroadcastList("3");
                menuInfo.setMaiDongList(maiDongList);

                // 麦卖
                BroadcastList maiMaiList = GetReturnData
                        .getBroadcastList("4");
                menuInfo.setMaiMaiList(maiMaiList);

                // 缓存数据
                PreferencesUtils.setStringPreferences(CommonUtils.SETTING_NAME,
                        "LeftMenu", new Gson().toJson(menuInfo));
            }
            return menuInfo;
        }

        @Override
        protected void onPostExecute(MenuInfo result) {
            // setMenuView runs on the UI thread here, after menuInfo has been populated.
            if (!CommonUtils.disposeDataException(result)) {
                setMenuView();
            }
        }
    }

    // 可见时刷新列表并重新启动广告轮播
    @Override
    public void onResume() {
        super.onResume();
        if (leftMenuAdapter != null) {
            leftMenuAdapter.notifyDataSetChanged();
        }
        if (rightMenuAdapter != null) {
            rightMenuAdapter.notifyDataSetChanged();
        }
        // Restarting here balances onPause, which cancels the timer and drops it.
        initTimeTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops rotation while the fragment is not in the foreground; the cancelled timer is set
        // to null because it cannot be scheduled again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Attaches a fresh grid adapter, then clicks the current left item, 0 at first, so the left
     * listener styles it and notifies both adapters.
     */
    public void setMenuView() {
        rightMenuAdapter = new RightMenuAdapter(mActivity);
        gridView.setAdapter(rightMenuAdapter);
        
        // 点击左侧菜单默认第一项
        listView.performItemClick(null, leftMenuAdapter.getSelectPos(), 0);
    }

    /**
     * Shared by the user row and its text view, both of which lead to MoreActivity through
     * goToUser.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // 用户
            case R.id.layout_user:
                goToUser();
                break;

            case R.id.text_user:
                goToUser();
                break;
            default:
                break;
            }
        }
    };
}
