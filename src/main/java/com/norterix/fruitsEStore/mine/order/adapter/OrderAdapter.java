/*
 * Shows a flat list of mixed order beans in a RecyclerView, and each element's runtime class picks
 * one of three row layouts. The layouts are an order header with number and status text, a product
 * row, and a footer with totals and up to four action buttons. getItemViewType maps an element's
 * class to a type code, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * casts the same element back to its bean. Row taps go to the OnItemClickListener, and footer
 * button taps go to the FootButtonListener as an action code plus order id. Both listeners are
 * called without null checks, so both setters need to run before rows can be tapped.
 */
package com.norterix.fruitsEStore.mine.order.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.mine.order.bean.OrderContentBean;
import com.norterix.fruitsEStore.mine.order.bean.OrderFootBean;
import com.norterix.fruitsEStore.mine.order.bean.OrderHeadBean;
import com.norterix.fruitsEStore.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds header, content and footer beans side by side as plain Objects. An element's index
     * here is its adapter position, and its class decides its row type.
     */
    private List<Object> data = new ArrayList<>();
    private Context context;
    private View headerView;//头部
    /**
     * Type codes 1, 2 and 3 are returned by getItemViewType and matched in onCreateViewHolder, so
     * they only need to differ from each other.
     */
    private int ITEM_HEADER = 1;//header
    private int ITEM_CONTENT = ITEM_HEADER + 1;//content
    private int ITEM_FOOTER = ITEM_HEADER + 2;//footer
    private OnItemClickListener mOnItemClickListener;//列表点击事件
    private FootButtonListener mFootButtonListener; //列表底部按钮点击事件

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes to that list
     * appear after a notify call.
     */
    public OrderAdapter(Context context, List<Object> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the whole list and redraws every row, because no per-item change events are sent.
     */
    public void setNewData(List<Object> data) {
        this.data = data;
        notifyDataSetChanged();
    }



    /**
     * Inflates the layout for the code from getItemViewType. The null fallback is not reached
     * while getItemViewType returns only these three codes.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_order_list_header, parent, false);
            return new MyViewHolderHeader(view);
        } else if (viewType == ITEM_CONTENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false);
            return new MyViewHolderContent(view);
        } else if (viewType == ITEM_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_order_list_foot, parent, false);
            return new MyViewHolderFooter(view);
        }
        return null;
    }

    /**
     * Binds by holder class rather than by view type. The holder class was chosen from this same
     * element's class, so each cast to a bean class matches the element at that position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolderHeader) {
            OrderHeadBean bean = (OrderHeadBean) data.get(position);
            MyViewHolderHeader myViewHolderheader = (MyViewHolderHeader) holder;
            myViewHolderheader.mTvOrderNo.setText(bean.getOrderNo());
            // Status codes 0 to 4 each get a fixed status label, and any other code sets no status
            // text here.
            if (bean.getStatus() == 0) {
                myViewHolderheader.mTvOrderStatus.setText("交易关闭");
            } else if (bean.getStatus() == 1) {
                myViewHolderheader.mTvOrderStatus.setText("等待买家付款");
            } else if (bean.getStatus() == 2) {
                myViewHolderheader.mTvOrderStatus.setText("等待卖家发货");
            } else if (bean.getStatus() == 3) {
                myViewHolderheader.mTvOrderStatus.setText("卖家已发货");
            } else if (bean.getStatus() == 4) {
                myViewHolderheader.mTvOrderStatus.setText("交易成功");
            }

        } else if (holder instanceof MyViewHolderContent) {
            OrderContentBean contentBean = (OrderContentBean) data.get(position);
            // Product fields come from the nested goods item. The price is turned into a string
            // before formatting and gets a currency sign, and the quantity is shown as X plus the
            // number, so 3 becomes X3.
            Glide.with(context).load(contentBean.getGoodsItemsBean().getIcon()).into(((MyViewHolderContent) holder).mIvProduct);
            ((MyViewHolderContent) holder).mTvProductName.setText(contentBean.getGoodsItemsBean().getTitle());
            ((MyViewHolderContent) holder).mTvGuige.setText(contentBean.getGoodsItemsBean().getContent());
            ((MyViewHolderContent) holder).mTvPrice.setText("¥" + CommonUtil.formatDouble(contentBean.getGoodsItemsBean().getDiscountPrice() + ""));
            ((MyViewHolderContent) holder).mTvNumber.setText("X" + contentBean.getGoodsItemsBean().getNumber());
            ((MyViewHolderContent) holder).llAllOrderItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured when this row was bound, not one looked up at
                    // click time.
                    mOnItemClickListener.onItemClick(v,position);
                }
            });
        } else if (holder instanceof MyViewHolderFooter) {
            // Footer text gives the item count, the paid amount and the freight in brackets, with
            // each amount formatted from its string form.
            OrderFootBean orderFootBean=(OrderFootBean) data.get(position);
            ((MyViewHolderFooter)holder). mTvNumber.setText("共" + orderFootBean.getNumber() + "件商品");
            ((MyViewHolderFooter)holder). mTvAmount.setText("¥" + CommonUtil.formatDouble(orderFootBean.getPayAmout() + ""));
            ((MyViewHolderFooter)holder). mTvPostAge.setText("(含运费¥" + CommonUtil.formatDouble(orderFootBean.getFreight() + "") + ")");

            // Buttons are set per order status. Status 0 shows only button0 (delete), and status 1
            // shows button0 (cancel) and button3 (pay). Status 2 hides the whole button bar.
            // Status 3 shows button1 and button2, plus button0 when extension is allowed. Status 4
            // shows button0 and button1, plus button2 when commenting is allowed. Visibility is
            // set explicitly because the holder may have been used for another order before.
            if (orderFootBean.getStatus() == 0) {
                ((MyViewHolderFooter)holder). mLlButton.setVisibility(View.VISIBLE);
                ((MyViewHolderFooter)holder). mTvButton0.setVisibility(View.VISIBLE);
                ((MyViewHolderFooter)holder). mTvButton0.setText("删除订单");
                ((MyViewHolderFooter)holder). mTvButton1.setVisibility(View.GONE);
                ((MyViewHolderFooter)holder). mTvButton2.setVisibility(View.GONE);
                ((MyViewHolderFooter)holder). mTvButton3.setVisibility(View.GONE);
            } else if (orderFootBean.getStatus() == 1) {
                ((MyViewHolderFooter)holder). mLlButton.setVisibility(View.VISIBLE);
                ((MyViewHolderFooter)holder). mTvButton0.setVisibility(View.VISIBLE);
                ((MyViewHolderFooter)holder). mTvButton0.setText("取消订单");
                ((MyViewHolderFooter)holder). mTvButton1.setVisibility(View.GONE);
                ((MyViewHolderFooter)holder). mTvButton2.setVisibility(View.GONE);
                ((MyViewHolderFooter)holder). mTvButton3.setVisibility(View.VISIBLE);
                ((MyViewHolderFooter)holder). mTvButton3.setText("付款");
            } else if (orderFootBean.getStatus() == 2) {
                ((MyViewHolderFooter)holder). mLlButton.setVisibility(View.GONE);
                ((MyViewHolderFooter)holder). mTvButton0.setVisibility(View.GONE);
                ((MyViewHolderFooter)holder).  mTvButton1.setVisibility(View.GONE);
                ((MyViewHolderFooter)holder).  mTvButton2.setVisibility(View.GONE);
                ((MyViewHolderFooter)holder).  mTvButton3.setVisibility(View.GONE);
            } else if (orderFootBean.getStatus() == 3) {
                ((MyViewHolderFooter)holder). mLlButton.setVisibility(View.VISIBLE);
                // isExtend 2 shows the extend-receipt button and 1 hides it. Other values do not
                // touch button0.
                if (orderFootBean.getIsExtend() == 2) {
                    ((MyViewHolderFooter)holder). mTvButton0.setVisibility(View.VISIBLE);
                    ((MyViewHolderFooter)holder). mTvButton0.setText("延长收货");
                } else if(orderFootBean.getIsExtend() == 1){
                    ((MyViewHolderFooter)holder). mTvButton0.setVisibility(View.GONE);
                }
                ((MyViewHolderFooter)holder). mTvButton1.setVisibility(View.VISIBLE);
                ((MyViewHolderFooter)holder). mTvButton1.setText("查看物流");
                ((MyViewHolderFooter)holder).  mTvButton2.setVisibility(View.VISIBLE);
                ((MyViewHolderFooter)holder).  mTvButton2.setText("确认收货");
                ((MyViewHolderFooter)holder).  mTvButton3.setVisibility(View.GONE);
            } else if (orderFootBean.getStatus() == 4) {
                ((MyViewHolderFooter)holder).  mLlButton.setVisibility(View.VISIBLE);
                ((MyViewHolderFooter)holder).  mTvButton0.setVisibility(View.VISIBLE);
                ((MyViewHolderFooter)holder).  mTvButton0.setText("删除订单");
                ((MyViewHolderFooter)holder).  mTvButton1.setVisibility(View.VISIBLE);
                ((MyViewHolderFooter)holder).  mTvButton1.setText("查看物流");
                // isComment 2 shows the review button and 1 hides it. Other values do not touch
                // button2.
                if (orderFootBean.getIsComment() == 2) {
                    ((MyViewHolderFooter)holder).  mTvButton2.setVisibility(View.VISIBLE);
                    ((MyViewHolderFooter)holder). mTvButton2.setText("评价");
                } else if (orderFootBean.getIsComment() == 1) {
                    ((MyViewHolderFooter)holder).  mTvButton2.setVisibility(View.GONE);
                }
                ((MyViewHolderFooter)holder).  mTvButton3.setVisibility(View.GONE);
            }
            ((MyViewHolderFooter)holder).  mTvButton0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status is read again at click time to choose the action code. button0 sends
                    // 0 for statuses 0 and 4, 1 for status 1 and 2 for status 3, so code 0 stands
                    // for delete from two states.
                    if (orderFootBean.getStatus() == 0) {
                        mFootButtonListener.onFootClick(0, orderFootBean.getOrderId(),orderFootBean);
                    } else if (orderFootBean.getStatus() == 1) {
                        mFootButtonListener.onFootClick(1, orderFootBean.getOrderId(),orderFootBean);
                    } else if (orderFootBean.getStatus() == 3) {
                        mFootButtonListener.onFootClick(2, orderFootBean.getOrderId(),orderFootBean);
                    } else if (orderFootBean.getStatus() == 4) {
                        mFootButtonListener.onFootClick(0, orderFootBean.getOrderId(),orderFootBean);
                    }
                }
            });
            ((MyViewHolderFooter)holder).  mTvButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // button1 sends 3 for statuses 3 and 4, which are the only states where it is
                    // shown.
                    if (orderFootBean.getStatus() == 3 || orderFootBean.getStatus() == 4) {
                        mFootButtonListener.onFootClick(3, orderFootBean.getOrderId(),orderFootBean);
                    }
                }
            });
            ((MyViewHolderFooter)holder).mTvButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // button2 sends 4 in status 3 (confirm receipt) and 5 in status 4 (review), so
                    // the listener tells the two actions apart by code, not by button.
                    if (orderFootBean.getStatus() == 3) {
                        mFootButtonListener.onFootClick(4, orderFootBean.getOrderId(),orderFootBean);
                    } else if (orderFootBean.getStatus() == 4) {
                        mFootButtonListener.onFootClick(5, orderFootBean.getOrderId(),orderFootBean);
                    }
                }
            });
            ((MyViewHolderFooter)holder).  mTvButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // button3 sends 6 only in status 1, where it is labelled as pay.
                    if (orderFootBean.getStatus() == 1) {
                        mFootButtonListener.onFootClick(6, orderFootBean.getOrderId(),orderFootBean);
                    }
                }
            });
        }
    }

    /**
     * Maps each element's class to a type code. Any class other than the three beans falls back to
     * the content type.
     */
    @Override
    public int getItemViewType(int position) {
        if (data.get(position) instanceof OrderHeadBean) {
            return ITEM_HEADER;
        } else if (data.get(position) instanceof OrderContentBean) {
            return ITEM_CONTENT;
        } else if (data.get(position) instanceof OrderFootBean) {
            return ITEM_FOOTER;
        }
        return ITEM_CONTENT;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the header row's views once per inflated layout, so binding does not search the
     * view tree again.
     */
    class MyViewHolderHeader extends RecyclerView.ViewHolder {

        private LinearLayout llAllOrderItem;
        private TextView mTvOrderNo;
        private TextView mTvOrderStatus;

        public MyViewHolderHeader(@NonNull View view) {
            super(view);
            llAllOrderItem = view.findViewById(R.id.ll_order_head);
            mTvOrderNo = view.findViewById(R.id.tv_orderNo);
            mTvOrderStatus = view.findViewById(R.id.tv_status);
        }
    }

    /**
     * Caches the product row's views. Binding writes only to the image, name, spec, price and
     * count views and to the click area.
     */
    class MyViewHolderContent extends RecyclerView.ViewHolder {

        private LinearLayout llAllOrderItem;
        private ImageView mIvProduct;
        private ImageView mIvGiftPackage;
        private TextView mTvProductName;
        private TextView mTvGuige;
        private TextView mTvPingpai;
        private TextView mTvPrice;
        private TextView mTvNumber;
        private TextView mTvTishi;

        public MyViewHolderContent(@NonNull View view) {
            super(view);
            llAllOrderItem = view.findViewById(R.id.ll_order_content);
            mIvProduct = view.findViewById(R.id.iv_product);
            mIvGiftPackage = view.findViewById(R.id.iv_giftPackage);
            mTvProductName = view.findViewById(R.id.tv_product_name);
            mTvGuige = view.findViewById(R.id.tv_guige);
            mTvPingpai = view.findViewById(R.id.tv_pingpai);
            mTvPrice = view.findViewById(R.id.tv_price);
            mTvNumber = view.findViewById(R.id.tv_number);
            mTvTishi = view.findViewById(R.id.tv_tishi);
        }
    }

    /**
     * Description:列表底部
     */
    class MyViewHolderFooter extends RecyclerView.ViewHolder {

        private LinearLayout llAllOrderItem;
        private TextView mTvNumber;
        private TextView mTvAmount;
        private TextView mTvPostAge;
        private LinearLayout mLlButton;
        private TextView mTvButton0;
        private TextView mTvButton1;
        private TextView mTvButton2;
        private TextView mTvButton3;
        /**
         * Finds the totals, postage, button bar and four button views in the footer layout, and
         * onBindViewHolder toggles them per order status.
         */
        public MyViewHolderFooter(@NonNull View view) {
            super(view);
            llAllOrderItem = view.findViewById(R.id.ll_order_foot);
            mTvNumber=view.findViewById(R.id.tv_buy_number);
            mTvAmount=view.findViewById(R.id.tv_amount);
            mTvPostAge=view.findViewById(R.id.tv_postAge);
            mLlButton=view.findViewById(R.id.ll_button) ;
            mTvButton0=view.findViewById(R.id.tv_button0);
            mTvButton1=view.findViewById(R.id.tv_button1);
            mTvButton2=view.findViewById(R.id.tv_button2);
            mTvButton3=view.findViewById(R.id.tv_button3);
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    //列表点击事件
    public interface OnItemClickListener {
        /**
         * Receives the tapped row view and the position captured at bind time.
         */
        void onItemClick(View view, int position );
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    //列表底部按钮点击事件
    public interface FootButtonListener {
        /**
         * type is the action code 0 to 6 chosen in onBindViewHolder and orderId comes from the
         * footer bean. The bean itself is passed so the listener can read any other field.
         */
        void onFootClick(int type,int orderId,OrderFootBean orderFootBean);
    }
    public void setOnFootButtonClickListener(FootButtonListener listener) {
        mFootButtonListener = listener;
    }
}
