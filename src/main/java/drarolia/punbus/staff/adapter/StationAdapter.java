/*
 * Feeds a ListView with Station records. Each getView call builds a fresh EDTStationList row and
 * copies bus, type, route and ETA into it, and setStation swaps in a new list and tells the
 * ListView to redraw. Positions double as item ids.
 */
package drarolia.punbus.staff.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import drarolia.punbus.staff.model.EDTStationList;
import drarolia.punbus.staff.response.Station;

import java.util.ArrayList;

/**
 * Lists the buses due at a stop with their arrival (ETA) times. Rows are EDTStationList views with
 * the arrow shown; the ListView takes their clicks.
 */
public class StationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Station> list;

    public StationAdapter(Context context, ArrayList<Station> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference rather than copying into it. notifyDataSetChanged then makes the
     * ListView call getCount and getView again.
     */
    public void setStation(ArrayList<Station> stations) {
        this.list = stations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EDTStationList stationlist = new EDTStationList(context);
        Station station = list.get(position);

        stationlist.getBus().setText(station.getBus());
        stationlist.getType().setText(station.getType() + " - BUS");
        stationlist.getRoute().setText(station.getRoute());
        // A time that does not split into two integer parts on ":" makes timeFormatToTwelve throw.
        // The catch then shows the raw text, so "soon" stays "ETA - soon".
        try {
            stationlist.getMin().setText("ETA - " + timeFormatToTwelve(station.getTime()));
        } catch (Exception e) {
            stationlist.getMin().setText("ETA - " + station.getTime());
        }
        return stationlist;
    }

    /** "13:05" gives "1:05 PM", "00:07" gives "12:07 AM". */
    String timeFormatToTwelve(String time) {
        String[] separated = time.split(":");
        int hourOfDay = Integer.parseInt(separated[0]);
        int minute = Integer.parseInt(separated[1]);
        // Hour 12 gives 12 % 12 = 0, printed as "12", and 12 >= 12 gives PM, so "12:30" reads
        // "12:30 PM". Minutes up to 9 get a leading zero, so "9:5" reads "9:05 AM".
        return ((hourOfDay % 12 == 0) ? "12" : hourOfDay % 12) + ":" + (minute > 9 ? minute : ("0" + minute)) + " " + ((hourOfDay >= 12) ? "PM" : "AM");
    }
}
