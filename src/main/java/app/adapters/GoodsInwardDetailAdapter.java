/*
 * Lists the goods lines of one inward entry in a RecyclerView, one row per ProductDetail, with no
 * click handling. Only the first row shows the column header and divider, so the headings appear
 * once, above all the lines.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import app.stock.manager.model.ProductDetail;

public class GoodsInwardDetailAdapter extends RecyclerView.Adapter<GoodsInwardDetailAdapter.GoodsInwardDetailViewHolder> {

    private ArrayList<ProductDetail> items;

    /**
     * Only the list is kept; the context argument is not stored.
     */
    public GoodsInwardDetailAdapter(Context mContext, ArrayList<ProductDetail> programsModelList) {
        this.items = programsModelList;
    }

    @Override
    public void onBindViewHolder(GoodsInwardDetailViewHolder holder, int position) {

        // Both branches set visibility because a recycled holder that last showed row 0 would
        // otherwise keep its header visible.
        if (position == 0) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.horizontalDivider.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.horizontalDivider.setVisibility(View.GONE);
        }
        // Price fills the name column, tax the unit column and model the quantity column; each
        // value goes straight to setText.
        holder.goodsNameValue.setText(items.get(position).getPrice());
        holder.goodsUomValue.setText(items.get(position).getTax());
        holder.goodsQtyValue.setText(items.get(position).getModel());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GoodsInwardDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout with the header in it; rows after the first only hide
        // it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_goods_inward_detail, parent, false);
        GoodsInwardDetailViewHolder vh = new GoodsInwardDetailViewHolder(v);
        return vh;
    }

    public class GoodsInwardDetailViewHolder extends RecyclerView.ViewHolder {

        TextView goodsNameValue, goodsUomValue, goodsQtyValue;

        View horizontalDivider;
        LinearLayout headerLayout;

        /**
         * Looks up the value views once; the header layout and divider are kept for the position
         * check in onBindViewHolder.
         */
        public GoodsInwardDetailViewHolder(View itemView) {
            super(itemView);
            TextView goodsName = (TextView) itemView.findViewById(R.id.goods_name);
            TextView goodsUom = (TextView) itemView.findViewById(R.id.goods_unit);
            TextView goodsQty = (TextView) itemView.findViewById(R.id.goods_qty);

            goodsNameValue = (TextView) itemView.findViewById(R.id.goods_name_value);
            goodsUomValue = (TextView) itemView.findViewById(R.id.goods_uom_value);
            goodsQtyValue = (TextView) itemView.findViewById(R.id.goods_qty_value);



            headerLayout = (LinearLayout) itemView.findViewById(R.id.ll_goods_header);
            horizontalDivider = (View) itemView.findViewById(R.id.horz_line_inward);
        }
    }
}
