package com.norterix.fruitsEStore.data;

import java.util.List;

/** A page of the user's collected trees. */
public class CollectionTreeListBean extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        private int totalPage;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public static class ListBean {

            /** The collection entry's id (what deleting sends). */
            private int id;
            /** The tree's sku id (what the tree detail page loads). */
            private int goodsId;
            private String title;
            private String icon;
            private double price;
            /** Trees left. */
            private int reserve;
            private int daysRemaining;
            /** Ticked in the edit mode; not sent by the server. */
            private boolean selected;

            public int getId() {
                return id;
            }

            public int getGoodsId() {
                return goodsId;
            }

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public double getPrice() {
                return price;
            }

            public int getReserve() {
                return reserve;
            }

            public int getDaysRemaining() {
                return daysRemaining;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
