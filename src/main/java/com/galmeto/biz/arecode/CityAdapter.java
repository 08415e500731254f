/*
 * Lists CityBean entries in a RecyclerView as name and code rows and returns the tapped row's code
 * to the calling screen. The framework hooks delegate to createCityViewHolder and
 * bindCityViewHolder. A tap sets result code 11 with the code in the "code" extra and finishes the
 * hosting activity. That activity must have been started for a result for the value to arrive.
 */
package com.galmeto.biz.arecode;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.biz.login.R;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter {
 protected Activity activity;
 protected List<CityBean> cities;
 protected LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCityViewHolder is the only factory here and always builds
        // this class's ViewHolder.
        bindCityViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  createCityViewHolder(parent, viewType);
    }

    public List<CityBean> getCities() {
        return cities;
    }

    /**
     * Replaces the list without notifying the adapter, so callers must also call a notify method
     * for the rows to refresh; returns this so calls can be chained.
     */
    public CityAdapter setCities(List<CityBean> cities) {
        this.cities = cities;
        return this;
    }

    public CityAdapter(Activity activity, List<CityBean> cities) {
        this.activity = activity;
        this.cities = cities;
        inflater = LayoutInflater.from(activity);
    }

    public ViewHolder createCityViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_city, parent, false));
    }

    public void bindCityViewHolder(ViewHolder holder, final int position) {
        // The click listener captures this row's CityBean, so the code returned is the one bound
        // at bind time.
        final CityBean city = cities.get(position);
        holder.tvCity.setText(city.getName());
        holder.tvCode.setText(city.getCode());
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.putExtra("code",city.getCode());
                activity.setResult(11,it);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return cities != null ? cities.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCity;
        TextView tvCode;
        View content;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCity = itemView.findViewById(R.id.tvCity);
            tvCode = itemView.findViewById(R.id.tvCode);
            content = itemView.findViewById(R.id.content);
        }
    }
}
