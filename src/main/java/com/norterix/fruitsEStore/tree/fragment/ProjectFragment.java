/*
 * Shows the project tab for one tree product. initView reads the detail bean from the arguments
 * and finds the text views. initData copies the project's name, delivery, place, status,
 * characteristics, income and agreement title into those views. initAction makes the agreement
 * title open TreeWebViewActivity for the project's article, and the click handler relies on
 * mShopProductProject, which only initData sets.
 */
package com.norterix.fruitsEStore.tree.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.BaseFragment;
import com.norterix.fruitsEStore.data.TreeDetailBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.tree.TreeWebViewActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectFragment extends BaseFragment {
    private String mSkuId;


    private TextView mTvProjectName;
    private TextView mTvProjectPay;
    private TextView mTvProjectLocation;
    private TextView mTvProjectStatus;
    private TextView mTvProjectCharacteristic;
    private TextView mTvProjectPayReturn;
    private TextView mTvProjectProtocol;
    private TreeDetailBean.DataBean mTreeDetailBean;
    /**
     * Project section of the bean, set in initData; it stays null when no bean was passed, which
     * the click handler checks.
     */
    private TreeDetailBean.DataBean.ShopProductProjectBean mShopProductProject;


    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_project;
    }

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSkuId = bundle.getString("skuId");
            mTreeDetailBean = (TreeDetailBean.DataBean) bundle.getSerializable("treeDetailBean");
        }
        mTvProjectName = view.findViewById(R.id.tv_project_name);
        mTvProjectPay = view.findViewById(R.id.tv_project_pay);
        mTvProjectLocation = view.findViewById(R.id.tv_project_location);
        mTvProjectStatus = view.findViewById(R.id.tv_project_status);
        mTvProjectCharacteristic = view.findViewById(R.id.tv_project_characteristic);
        mTvProjectPayReturn = view.findViewById(R.id.tv_project_pay_return);
        mTvProjectProtocol = view.findViewById(R.id.tv_project_protocol);





    }

    @Override
    protected void initAction() {
        mTvProjectProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without project data there is no article id, so the click does nothing.
                if (mShopProductProject == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(),TreeWebViewActivity.class);
                // The article id is turned into a string, so it travels as a String extra.
                intent.putExtra("articleId",mShopProductProject.getArticleId()+"");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Without a bean from the arguments, the text views keep their layout defaults.
        if (mTreeDetailBean == null) {
            return;
        }
        mShopProductProject = mTreeDetailBean.getShopProductProject();
        mTvProjectName.setText(mShopProductProject.getName());
        mTvProjectPay.setText(mShopProductProject.getDeliver());
        mTvProjectLocation.setText(mShopProductProject.getPlace());
        mTvProjectStatus.setText(mShopProductProject.getStatus());
        mTvProjectCharacteristic.setText(mShopProductProject.getCharacteristic());
        mTvProjectPayReturn.setText(mShopProductProject.getIncome());
        // The title is wrapped in the Chinese title marks 《 》, which mark it as a document name.
        mTvProjectProtocol.setText("《"+mShopProductProject.getArticleTitle()+"》");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {

    }


}
