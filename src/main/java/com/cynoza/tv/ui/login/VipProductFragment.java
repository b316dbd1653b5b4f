/*
 * Shows a focusable list of VIP products and, for the selected one, a price line and a payment QR
 * code built from an order URL fetched from the server. When a QR code is shown and the device has
 * a non-zero uid, a Handler re-queries that order's status every second. Status 2 sends a one-time
 * scan push, 3 shows an expiry overlay and stops polling, and 4 updates the cached user's VIP
 * state and posts VipState. Polling stops on pause, hide and view destruction, and restarts on
 * resume or unhide once an order id has been polled. Clicking an item after expiry requests a
 * fresh QR code.
 */
package com.cynoza.tv.ui.login;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.blankj.utilcode.util.ToastUtils;
import com.cynoza.tv.R;
import com.king.zxing.util.CodeUtils;
import com.owen.adapter.CommonRecyclerViewHolder;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tv.base.app.AppContextHolder;
import com.tv.base.app.DensityUtils;
import com.tv.base.app.DeviceIdentity;
import com.tv.base.app.PriceFormatter;
import com.tv.base.app.SessionManager;
import com.tv.base.app.StringUtils;
import com.tv.base.entities.bean.VipState;
import com.tv.base.entities.response.OrderUrlResponse;
import com.tv.base.entities.response.PayResultResponse;
import com.tv.base.entities.response.QueryVipResponse;
import com.tv.base.entities.response.UserInfo;
import com.tv.base.live.PushBridge;
import com.tv.base.ui.page.BaseFragment;
import com.tv.cache.api.ApiService;
import com.tv.cache.model.VipProductModel;
import com.tv.net.response.JsonResponseHandler;
import com.tv.net.util.LogHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Objects;

/**
 * 会员产品
 */
public class VipProductFragment extends BaseFragment implements TvRecyclerView.OnItemListener,View.OnKeyListener {
  private static final String TAG = "VipProductFragment";
    private TvRecyclerView productList;

    // 获取支付状态值
    private int payStatus = -1;
    private ImageView qrCodeImage;

  private VipProductAdapter adapter;
    /**
     * The same dialog instance is shown each time DPAD center is pressed on the VIP service text.
     */
    private DialogFragment agreementDialog;
    private TextView payPriceText;

    /**
     * With MODE_PRIMARY, refreshVipStatus also posts VipState when the server reports the user as
     * VIP; MODE_SECONDARY and the default 0 only save the user info.
     */
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;

  /**
   * The mode is stored under "key", and initData reads it back with a default of 0.
   */
  public static VipProductFragment newInstance(int mode) {
     Bundle args = new Bundle();
     args.putInt("key",mode);
     VipProductFragment fragment = new VipProductFragment();
     fragment.setArguments(args);
     return fragment;
  }

    @Override
    protected int getLayoutId() {
      return R.layout.fragment_vip;
    }

  @Override
  protected void initData() {
      Bundle arguments = getArguments();
      int mode = 0;
      if (null != arguments) {
        mode = arguments.getInt("key", 0);
      }
    // vip 列表
    loadVipProducts();
    // vip 状态
    refreshVipStatus(mode);

  }

  @Override
  protected void initListener() {
    productList.setOnItemListener(this);
  }

  @Override
  protected void initView() {
        productList = getView().findViewById(R.id.rv_vip);

        // 设置分割线
        DividerItemDecoration divider = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        // If the custom drawable cannot be loaded, the decoration keeps its default drawable and
        // is still added below.
        try {
          Drawable drawableDivider = ContextCompat.getDrawable(requireActivity(), R.drawable.shape_divider);
          Objects.requireNonNull(drawableDivider);
          // setted item spacing
          divider.setDrawable(drawableDivider);
        } catch (Exception e) {
          Log.getStackTraceString(e);
        }
        productList.addItemDecoration(divider);

    // The adapter gets the application context, not the activity.
    adapter = new VipProductAdapter(AppContextHolder.getContext());
    productList.setAdapter(adapter);

      // showPayError and the QR callbacks write to these views.
      payPriceText = this.findView(R.id.tv_pay_price);
      qrCodeImage = this.findView(R.id.img_pay_qrcode);
      payFailLayout = this.findView(R.id.fv_pay_fail);
      payFailTip = this.findView(R.id.m_pay_fail_tip_tv);

      TextView vipServiceText = this.findView(R.id.tv_vip_service);

      vipServiceText.setOnKeyListener(this);
      // 创建协议对话框
      agreementDialog = new VipAgreementDialog();

  }

    /**
     * 加载vip商品
     */
    private void loadVipProducts() {
        // On success the products are appended, the first one is marked selected and its price and
        // QR code are shown. A failure leaves the list empty.
        ApiService.getVipProducts(new JsonResponseHandler<List<VipProductModel>>() {
            @Override
            public void onSuccess(List<VipProductModel> result) {
                if (adapter != null)
                    adapter.appendItems(result);

                if (result == null || result.isEmpty())
                    return;

                // Setting selectedIndex to 0 makes the later onItemSelected call for position 0
                // return early, so the first QR code is not requested twice.
                selectedIndex = 0;
                VipProductModel model = result.get(0);
                showSelectedProduct(model);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * 请求vip状态
     */
    private void refreshVipStatus(int mode) {
        // The user info is saved only when the server says the user is VIP. A non-VIP or null
        // result and any failure change nothing.
        ApiService.getUserInfo(new JsonResponseHandler<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                if (null != result && result.vip) {
                    SessionManager.getInstance().saveUserInfo(result);
                    if (mode == MODE_PRIMARY) {
                        EventBus.getDefault().post(new VipState());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * The position whose QR code is currently shown. onItemSelected compares against it so
     * refocusing the same item does not create a new order.
     */
    private int selectedIndex = 0;

    /**
     * 设置选中商品价格
     */
     public void showSelectedProduct(VipProductModel product) {
        if (product == null)
            return;

        // The prefix has 6 characters, so index 6 is where the price starts. For a four-character
        // formatted price the string has 11 characters, and both spans cover indices 6 to 10,
        // which is the price without the trailing unit.
        String price = "微信扫码支付" + PriceFormatter.formatFenToYuan(product.price) + "元";

        SpannableString spanString = new SpannableString(price);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(24, true);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getColorValue(R.color.color_FF503A));
        // EXCLUSIVE_INCLUSIVE lets the style extend to text inserted at the span's end but not at
        // its start.
        spanString.setSpan(sizeSpan, 6, spanString.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanString.setSpan(colorSpan, 6, spanString.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // 设置支付价格值
         payPriceText.setText(spanString);

        // 请求二维码
        loadPayQrCode(product.id);
    }

    /**
     * 请求二维码
     */
    private void loadPayQrCode(int productId) {
        // A null response or empty URL shows the failure icon and sends a push with status "2". No
        // polling is started in that case.
        ApiService.getOrderUrl(productId, new JsonResponseHandler<OrderUrlResponse>() {
            @Override
            public void onSuccess(OrderUrlResponse result) {
                if (result == null || TextUtils.isEmpty(result.url)) {
                    PushBridge.sendPushWithTag(AppContextHolder.getContext(), "live_pay_qr_code", "2", "response为null，或url为null");
                    qrCodeImage.setImageResource(R.drawable.icon_qrcode_fail);
                    return;
                }

                // The QR bitmap is square, 225dp per side converted to pixels for this screen.
                int dimension = DensityUtils.dpToPx(AppContextHolder.getContext(), 225f);
                Bitmap bitmap = CodeUtils.createQRCode(result.url, dimension);

              // Any earlier expiry or error overlay is hidden before the new result is shown,
              // including when bitmap creation fails.
              payFailLayout.setVisibility(View.INVISIBLE);
              if (null != bitmap) {
                qrCodeImage.setImageBitmap(bitmap);


                // Polling only starts for a device with a non-zero uid.
                if (DeviceIdentity.getUid() != 0) {
                  PushBridge.sendPush(AppContextHolder.getContext(), "live_pay_qr_code", "1");
                  // schedulePoll refuses to queue while a poll message is pending, so the old
                  // order's message must be removed first or the new uuid would be ignored.
                  VipProductFragment.this.handler.removeCallbacksAndMessages(null);
                  schedulePoll(result.uuid);
                }
              } else {
                PushBridge.sendPushWithTag(AppContextHolder.getContext(), "live_pay_qr_code", "2", "生成二维码异常");
                qrCodeImage.setImageResource(R.drawable.icon_qrcode_fail);
              }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
              // A failed order request shows the server message in the overlay and starts no
              // polling.
              showPayError(errorMsg);
              PushBridge.sendPushWithTag(AppContextHolder.getContext(), "live_pay_qr_code", "2", "errCode=" + errorCode + ",errMsg=" + errorMsg);
            }
        });
    }

  /**
   * Set only when a queued poll message is delivered. It is never cleared, so resume or unhide
   * keeps re-polling the last order id.
   */
  private String pendingOrderId;

  /**
   * The Handler uses the looper of the thread that constructs the fragment. Returning false lets
   * Handler's own handleMessage run too.
   */
  private Handler handler = new Handler(msg -> {
      pollPayStatus(pendingOrderId = (String) msg.obj);
      return false;
  });

  /**
   * 轮询支付状态
   */

  public void pollPayStatus(String orderId) {
    // A null response leaves status at -1 and falls through to another poll, just like status 2
    // and any unknown code.
    ApiService.queryOrder(orderId, new JsonResponseHandler<QueryVipResponse>() {
      @Override
      public void onSuccess(QueryVipResponse result) {
        int status = -1;
        if (null != result) {
          status = result.code;
          // payStatus changes only on a non-null response. onItemClick checks it for 3 to allow a fresh QR
          // code.
          payStatus = status;
        }
        switch (status) {
          case 2:
            LogHelper.d("已扫码");
            // scanNotified is never reset, so the scan push is sent at most once per fragment
            // instance, even across several orders.
            if (!scanNotified) {
              PushBridge.sendPush(AppContextHolder.getContext(), "live_pay", "3");
              scanNotified = true;
            }
            break;
          case 3:
            PushBridge.sendPush(AppContextHolder.getContext(), "live_pay", "2");
            // Returning here ends polling. payStatus is now 3, which is what lets onItemClick
            // request a new code.
            showPayError("二维码已过期");
            return;
          case 4:
            PushBridge.sendPushWithTag(AppContextHolder.getContext(), "live_pay", "1", "" + DeviceIdentity.getUid());
            // applyPayResult ignores a null data object. The confirmOrder call below runs either
            // way and its outcome is ignored.
            applyPayResult(result.data);
            queryVipPayment(orderId);
            return;
        }
        schedulePoll(orderId);
      }

      @Override
      public void onFailure(int errCode, String errMsg) {
        // Network failures keep polling every second with no retry limit.
        schedulePoll(orderId);
      }
    });
  }

  /**
   * 查询vip购买状态
   */
   private void queryVipPayment(String orderId) {
    ApiService.confirmOrder(orderId, new JsonResponseHandler<QueryVipResponse>() {
      @Override
      public void onSuccess(QueryVipResponse result) {
      }
      @Override
      public void onFailure(int errorCode, String errorMsg) {
      }
    });
  }

  /**
   * 设置本地用户vip状态
   */
   private void applyPayResult(PayResultResponse result) {
    if (result == null) return;
    // Any result other than 1 only shows a failure toast and leaves the cached user unchanged.
    if (result.result != 1) {
      ToastUtils.showShort("支付失败");
      return;
    }
    SessionManager sessionManager = SessionManager.getInstance();

    UserInfo userInfo = sessionManager.getUserInfo();
    // When no user is cached locally, nothing is updated and no VipState is posted.
    if (userInfo != null) {
      userInfo.vip = true;
      userInfo.vipExpireTime = result.expireTime;
      sessionManager.saveUserInfo(userInfo);
      EventBus.getDefault().post(new VipState());
    }
  }

   private boolean scanNotified = false;

  /**
   * 延迟轮询支付状态
   */
   private void schedulePoll(String orderId) {
    // This keeps at most one poll pending. If onResume and onHiddenChanged(false) both run, only
    // one query goes out per second.
    if (this.handler.hasMessages(PAY_STATUS_POLL)) return;

    Message msg = Message.obtain();
    msg.what = PAY_STATUS_POLL;
    msg.obj = orderId;
    // The poll runs after 1000 ms. The order id travels in msg.obj and is stored in pendingOrderId
    // when the message is handled.
    this.handler.sendMessageDelayed(msg, 1000);
  }

  /**
   * 恢复设置选中的item效果
   */
  private void resetItemColor(TvRecyclerView parent, View view, int position) {
    // The cast assumes the adapter's holders are CommonRecyclerViewHolder instances.
    CommonRecyclerViewHolder viewHolder = (CommonRecyclerViewHolder) parent.getChildViewHolder(view);

    viewHolder.getHelper()
      .setTextColor(R.id.tv_vip_price, getColorValue(R.color.color_fff))
      .setTextColor(R.id.tv_vip_name, getColorValue(R.color.color_fff))
      .setTextColor(R.id.tv_vip_desc, getColorValue(R.color.color_6085E1));
    // Any exception from looking up the model is ignored, so only the three main text colors are
    // changed.
    try {
      VipProductModel model = adapter.getItem(position);
      // The original-price view is recolored only when the product has an original price.
      if (StringUtils.isNotEmpty(model.originalPrice)) {
        viewHolder.getHelper().setTextColor(R.id.vip_original_price_tv, getColorValue(R.color.color_6085E1));
      }
    } catch (Exception e) {
    }

  }

    /**
     * 设置选中的item效果
     */
    private void highlightItemColor(TvRecyclerView parent, View view, int position) {
        // Uses the same views as resetItemColor, all set to the highlight color.
        CommonRecyclerViewHolder viewHolder = (CommonRecyclerViewHolder) parent.getChildViewHolder(view);
        viewHolder.getHelper()
                .setTextColor(R.id.tv_vip_price, getColorValue(R.color.color_FFE683))
                .setTextColor(R.id.tv_vip_name, getColorValue(R.color.color_FFE683))
                .setTextColor(R.id.tv_vip_desc, getColorValue(R.color.color_FFE683));

      try {
        VipProductModel model = adapter.getItem(position);
        if (StringUtils.isNotEmpty(model.originalPrice)) {
          viewHolder.getHelper().setTextColor(R.id.vip_original_price_tv, getColorValue(R.color.color_FFE683));
        }
      } catch (Exception e) {
      }
    }

  /**
   * Used both as the message's what value and for the pending check in schedulePoll.
   */
  private static final int PAY_STATUS_POLL = 0x110;

  @Override
  public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
    resetItemColor(parent, itemView, position);
  }

  @Override
  public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
    highlightItemColor(parent, itemView, position);
    // The item is still highlighted on re-selection, but the price and QR code are rebuilt only
    // when the position changes.
    if (position == selectedIndex) {
      return;
    }
    selectedIndex = position;
    VipProductModel model = this.adapter.getItem(position);
    if (model != null) {
      showSelectedProduct(model);
    }
  }

  @Override
  public void onItemClick(TvRecyclerView parent, View itemView, int position) {
      // Clicks do nothing unless the last poll reported expiry (3). The clicked item's product
      // gets a new order, and selectedIndex is not updated.
      if (payStatus == 3) {
        VipProductModel model = this.adapter.getItem(position);
        if (model != null) {
          loadPayQrCode(model.id);
        }
      }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Restarts polling only if a poll message was handled before the pause.
    if (!TextUtils.isEmpty(pendingOrderId)) {
      schedulePoll(pendingOrderId);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops pending polls so no query callback runs after the views are destroyed.
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      // While hidden, polling stops. pendingOrderId is kept so showing the fragment again resumes
      // it.
      this.handler.removeCallbacksAndMessages(null);
    } else if (!TextUtils.isEmpty(pendingOrderId)) {
      schedulePoll(pendingOrderId);
    }
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Key-up events are ignored, so the dialog opens on key down. Returning false in every case
    // leaves the event unconsumed.
    if (event.getAction() == KeyEvent.ACTION_UP) {
      return false;
    }
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_CENTER:
        agreementDialog.show(getParentFragmentManager(), "v_dialog");
        break;
    }
    return false;
  }

  /**
   * Colors are resolved with the application context, not the fragment's context.
   */
  public int getColorValue(@ColorRes int colorRes){
   return ContextCompat.getColor(AppContextHolder.getContext(), colorRes);
  }

  private void showPayError(String err) {
    // The overlay stays visible until the next successful order response hides it.
    payFailLayout.setVisibility(View.VISIBLE);
    payFailTip.setText(err);
  }

  private FrameLayout payFailLayout;
  private TextView payFailTip;
}
