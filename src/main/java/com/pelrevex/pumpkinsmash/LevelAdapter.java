/*
 * Feeds the level grid with 31 square buttons for levels 1 to 31, drawing levels above
 * MainActivity.maxLevel as blank locked pumpkins that only play a sound, and open levels as
 * numbered pumpkins that start GameActivity.
 */
package com.pelrevex.pumpkinsmash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

class LevelAdapter extends BaseAdapter {
    final MainActivity mainActivity;

    public LevelAdapter(MainActivity mainActivity, Context c) {
        super();
        this.mainActivity = mainActivity;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return 31;
    }
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private final LayoutInflater inflater;

    /**
     * Recycled buttons keep their size and only have background, text and listener reset, so a
     * button moved from an open level to a locked one loses its number and old listener.
     * buttonSize comes from MainActivity, which sets it in the same focus callback that installs
     * this adapter.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Button boto;
         if (convertView == null) {
             AbsListView.LayoutParams params = new AbsListView.LayoutParams(mainActivity.buttonSize, mainActivity.buttonSize);
             boto  = (Button)inflater.inflate(R.layout.boto_nivell, null);
             boto.setLayoutParams(params);
         }
         else
             boto = (Button) convertView;

         int nivell = position+1;
         if (nivell > mainActivity.maxLevel) {
             boto.setBackgroundResource(R.drawable.pumpkin_bloquejat);
             boto.setText("");
             boto.setOnClickListener(new LockedLevelListener(this));
         }
         else {
             boto.setBackgroundResource(R.drawable.pumpkin_actiu);
             boto.setText(String.valueOf(nivell));
             boto.setOnClickListener(new LevelClickListener(this, nivell));
         }
        return boto;
    }
}
