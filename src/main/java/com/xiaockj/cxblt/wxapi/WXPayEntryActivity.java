package com.xiaockj.cxblt.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.cocos2dx.javascript.WechatHelp;

/**
 * WeChat answers pay requests here; the result goes on to the scripts. The intent is handled as
 * in WXEntryActivity.
 */
public class WXPayEntryActivity extends WXEntryActivity {
	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return;
		}
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			WechatHelp.paySucc();
		} else {
			WechatHelp.payFail(resp.errStr != null ? resp.errStr : "[code:" + resp.errCode + "]");
		}
	}
}
