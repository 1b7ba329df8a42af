package ai.infinity.game.api.callback;

import ai.infinity.game.api.bean.pay.TGSkuDetails;
import ai.infinity.game.api.result.TGResult;

import java.util.List;

/**
 * 查询支付商品
 */
public interface TGQuerySkuCallback {

    /**
     *
     * @param result 结果码
     * @param tgSkuDetailsList 商品信息列表
     */
    void onResult(TGResult result, List<TGSkuDetails> tgSkuDetailsList);

}
