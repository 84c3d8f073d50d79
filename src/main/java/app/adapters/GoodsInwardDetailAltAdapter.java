/*
 * Lists the goods lines of one inward entry in a RecyclerView, one row per ProductDetail, with no
 * click handling. The column header and divider are shown on the first row alone, so the headings
 * sit once at the top of the list.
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

public class GoodsInwardDetailAltAdapter extends RecyclerView.Adapter<GoodsInwardDetailAltAdapter.GoodsInwardDetailAltViewHolder> {

    private ArrayList<ProductDetail> items;

    /**
     * Only the list is stored; the context argument is not kept.
     */
    public GoodsInwardDetailAltAdapter(Context mContext, ArrayList<ProductDetail> programsModelList) {
        this.items = programsModelList;
    }

    @Override
    public void onBindViewHolder(GoodsInwardDetailAltViewHolder holder, int position) {

        // Visibility is set in both branches so that a holder recycled from position 0 does not
        // keep showing the header on a later row.
        if (position == 0) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.horizontalDivider.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.horizontalDivider.setVisibility(View.GONE);
        }
        // The name column shows the price value, the unit column the tax value and the quantity
        // column the model value, each passed to setText as is.
        holder.goodsNameValue.setText(items.get(position).getPrice());
        holder.goodsUomValue.setText(items.get(position).getTax());
        holder.goodsQtyValue.setText(items.get(position).getModel());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GoodsInwardDetailAltViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows inflate the inward detail layout that includes the header; every row but the
        // first hides it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_goods_inward_detail, parent, false);
        GoodsInwardDetailAltViewHolder vh = new GoodsInwardDetailAltViewHolder(v);
        return vh;
    }

    public class GoodsInwardDetailAltViewHolder extends RecyclerView.ViewHolder {

        TextView goodsNameValue, goodsUomValue, goodsQtyValue;

        View horizontalDivider;
        LinearLayout headerLayout;

        /**
         * Finds the value views once per inflated row; the header layout and divider are held for
         * the first-row check during binding.
         */
        public GoodsInwardDetailAltViewHolder(View itemView) {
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
