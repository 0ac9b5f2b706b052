/*
 * Fills a list of departure (ETD) rows from Station objects, building a fresh EDTStationList view
 * for each position and writing the bus, type, route and departure time into it. Stations with no
 * bus get "Not Available" in every field. Times are shown in 12-hour form by timeFormatToTwelve,
 * with the raw text used if parsing fails.
 */
package drarolia.punbus.staff.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import drarolia.punbus.staff.model.EDTStationList;
import drarolia.punbus.staff.response.Station;

import java.util.ArrayList;

public class EDTStationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Station> list;

    public EDTStationAdapter(Context context, ArrayList<Station> list) {
        this.context = context;

        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
    }

    /**
     * Swaps in the new list and redraws the rows; the list is stored as given.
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; every call builds a new row view.
        EDTStationList stationlist = new EDTStationList(context);
        final Station station = list.get(position);

        stationlist.getArrow().setVisibility(View.GONE);

        if (station.getBus() != null) {

            stationlist.getBus().setText(station.getBus());
            stationlist.getType().setText(station.getType() + " - BUS");
            stationlist.getRoute().setText(station.getRoute());

            try {
                stationlist.getMin().setText("ETD" + " - " + timeFormatToTwelve(station.getTime()));
            } catch (Exception e) {
                stationlist.getMin().setText("ETD" + " - " + station.getTime());
                e.printStackTrace();
            }

        } else {

            stationlist.getBus().setText("Not Available");
            stationlist.getType().setText("Not Available");

            stationlist.getRoute().setText("Not Available");

            stationlist.getMin().setText("Not Available");
        }

        // The station is attached as the row's tag so click handlers can read it back from the
        // view.
        stationlist.setTag(station);

        return stationlist;
    }
 /**
  * Expects "HH:mm"; for example "13:05" gives hour 1 and minute "05" with PM, so "1:05 PM", and
  * "00:30" gives "12:30 AM". A value without a colon or with non-numeric parts throws, and the
  * caller then shows the raw text.
  */
 String timeFormatToTwelve(String time) {
        String[] separated = time.split(":");
        int hourOfDay = Integer.parseInt(separated[0]);
        int minute = Integer.parseInt(separated[1]);
        return ((hourOfDay%12==0)?"12":hourOfDay%12) + ":" + (minute>9?minute:("0" + minute)) + " " + ((hourOfDay>=12) ?"PM":"AM");
    }
}
