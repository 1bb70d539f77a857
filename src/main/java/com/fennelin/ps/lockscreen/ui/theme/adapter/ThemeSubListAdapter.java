/*
 * Extends the local three-per-row theme list with a fixed header describing a ThemeCategoy,
 * including the theme count drawn as digit images, and a fixed footer. getCount adds two rows and
 * getView shifts positions so row 0 is the header, the last row is the footer, and the rows
 * between map to the parent's grid rows.
 */
package com.fennelin.ps.lockscreen.ui.theme.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeCategoy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ThemeSubListAdapter extends ThemeLocalListAdapter {

    /**
     * Maps each decimal digit character to its drawable; setThemeSize unboxes the lookup for every
     * character of the count, so all ten digits must stay mapped.
     */
    @SuppressLint("UseSparseArrays")
    private static final Map<Character, Integer> NUM_MAP = new HashMap<Character, Integer>();

    static {
        NUM_MAP.put('0', R.drawable.zero_blue);
        NUM_MAP.put('1', R.drawable.one_blue);
        NUM_MAP.put('2', R.drawable.two_blue);
        NUM_MAP.put('3', R.drawable.three_blue);
        NUM_MAP.put('4', R.drawable.four_blue);
        NUM_MAP.put('5', R.drawable.five_blue);
        NUM_MAP.put('6', R.drawable.six_blue);
        NUM_MAP.put('7', R.drawable.seven_blue);
        NUM_MAP.put('8', R.drawable.eight_blue);
        NUM_MAP.put('9', R.drawable.nine_blue);
    }

    private View headerView;
    private View footerView;

    public ThemeSubListAdapter(Context ctx, List<ThemeEntity> themeEntities, ThemeCategoy themeCategoy) {
        super(ctx, themeEntities);
        this.headerView = LayoutInflater.from(ctx).inflate(R.layout.theme_sublist_content_item, null);
        if (themeCategoy != null) {
            ((TextView) headerView.findViewById(R.id.theme_sublist_content_title)).setText(themeCategoy.name);
            ((TextView) headerView.findViewById(R.id.theme_sublist_content)).setText(themeCategoy.description);
            // ctx is already set here because the superclass constructor has run.
            setThemeSize(themeEntities);
        }
        this.footerView = LayoutInflater.from(ctx).inflate(R.layout.ls_theme_list_footer, null);
    }

    /**
     * Draws the list size digit by digit: 12 themes give '1' and '2', adding one_blue then
     * two_blue images. removeAllViews runs first so a refresh replaces the old digits instead of
     * appending to them.
     */
    private void setThemeSize(List<ThemeEntity> themeEntities) {
        LinearLayout themeSizeLayout = (LinearLayout) headerView.findViewById(R.id.theme_sublist_num);
        themeSizeLayout.removeAllViews();
        char[] themeSizeNum = String.valueOf(themeEntities.size()).toCharArray();
        for (char n : themeSizeNum) {
            ImageView imageView = new ImageView(ctx);
            imageView.setImageResource(NUM_MAP.get(n));
            themeSizeLayout.addView(imageView);
        }
    }

    @Override
    public void refreshData(List<ThemeEntity> themeEntities) {
        super.refreshData(themeEntities);
        setThemeSize(themeEntities);
    }

    @Override
    public int getCount() {
        // One header plus one footer: 7 entities give 3 grid rows and 5 rows in all, and an empty
        // list still gives 2.
        return super.getCount() + 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Header and footer are the same single instances on every call, whatever convertView
        // holds; position p in between maps to parent row p-1, so with 5 rows positions 1-3 are
        // rows 0-2.
        if (position == 0) {
            return headerView;
        }
        if (position == getCount() - 1) {
            return footerView;
        }
        return super.getView(position-1, convertView, parent);
    }

}
