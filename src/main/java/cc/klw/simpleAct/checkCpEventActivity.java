/*
 * Shows recorded events as a full-screen list. onCreate fetches every event from CheckEventUtils
 * and hands them to EventListAdapter, which feeds a ListView placed inside a simplePView. Each row
 * is a LinearLayout built in code that holds a name and a time TextView. The row's EventHolder is
 * stored as its tag, so a recycled row only has its texts reset.
 */
package cc.klw.simpleAct;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.klw.framework.bean.EventEntity;
import cc.klw.framework.util.CheckEventUtils;
import cc.klw.openapi.KlwSDK;
import cc.klw.simpleAct.plugin.simplePView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class checkCpEventActivity extends Activity{
    public Context mContext;
    /**
     * Replaced in onCreate by the list from CheckEventUtils.getAllEvents; the adapter keeps that
     * same list reference.
     */
    private ArrayList<EventEntity> eventlists = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1,-1);
        RelativeLayout.LayoutParams rootParams =
                new RelativeLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Window features must be requested before setContentView, further down, or Android
        // throws; both calls ask for the same no-title feature.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        simplePView mineView= new simplePView(mContext);
        mineView.setLayoutParams(rootParams);

        eventlists = CheckEventUtils.getAllEvents();
        ListView lv = new ListView(this);
        EventListAdapter ea = new EventListAdapter(eventlists);
        lv.setAdapter(ea);
        mineView.addView(lv);


        setContentView(mineView);

    }

    /**
     * Row count is the list size, and each row id is simply its position.
     */
    public class EventListAdapter extends BaseAdapter {

        private Activity mAct = null;

        List<EventEntity> mListBeanList = new ArrayList<EventEntity>();

        public EventListAdapter(List<EventEntity> listBeanList) {

            mAct = KlwSDK.getInstance().getActivity();
            mListBeanList = listBeanList;
        }

        public int getCount() {
            return mListBeanList.size();
        }

        public EventEntity getItem(int position) {
            // Positions outside the list give null, which setItem ignores.
            if (position < 0 || position >= getCount()) {
                return null;
            }

            return mListBeanList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            EventHolder holder = null;
            // A new row is built only when there is no view to recycle; its holder is kept as the
            // tag so later calls reuse the same TextViews.
            if(null == convertView){
                LinearLayout ll = new LinearLayout(mContext);
                holder = new EventHolder(convertView,ll);
                convertView = ll;
                convertView.setTag(holder);
            }else {
                holder= (EventHolder) convertView.getTag();
            }
            holder.setItem(getItem(position));

            return convertView;
        }

        class EventHolder {

            TextView eventName;
            TextView eventTime;
            LinearLayout ll;
            /**
             * Formats times as month, day, hours, minutes and seconds, for example "03月05日
             * 14:07:09", in the device's default time zone.
             */
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm:ss");

            public EventHolder(View convertView,LinearLayout ll) {
                eventName = new TextView(mContext);
                // Both TextViews get weight 1.0 in the row's default horizontal layout.
                LinearLayout.LayoutParams l =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
                eventName.setLayoutParams(l);
                eventTime = new TextView(mContext);
                LinearLayout.LayoutParams l2 =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
                eventTime.setLayoutParams(l2);
                ll.addView(eventName);
                ll.addView(eventTime);


            }

            public void setItem(EventEntity item) {
                // A null item leaves the row's texts as they were, so a recycled row would still
                // show its previous event.
                if(null != item){
                    eventName.setText(item.getName());
                    eventTime.setText(sdf.format(item.getTime()));
                }

            }
        }


    }
}
