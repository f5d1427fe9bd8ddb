/*
 * Builds the signed customer authentication request in one of two modes. Mode 1 queries the
 * current status, and mode 2 submits the filled-in application fields. The constructor stores the
 * mode and then calls setup, which picks the endpoint path from it; getJsonBody reads the same
 * mode to decide whether to send the fields. The public fields are read only when the body is
 * built, so they can be set after construction but before sending.
 */
package com.dornemex.emp.net.message.mcloud;

import org.json.JSONObject;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

public class CustomerAuthRequest extends SignedNetRequest {

    public String applyer;           //申请人
    public String companyName;       //公司名称
    public String industry;          //所属行业
    public String identification;    //申请人身份
    public String address;           //地址
    public String organCode;         //统一社会信用编码
    public String size;              //规模
    public String licensePicId;      //营业执照图片ID
    public String instCode;          //机构信用代码
    public String instCredPicId;     //机构信用代码证图片ID
    public String handIdPicId;       //手持身份证件照 图片ID
    public String ltd;               //营业截止日期
    /**
     * A mode other than 1 or 2 matches no case in setup, so init is never called for it.
     */
    private int mode = 1;

    public CustomerAuthRequest(int mode) {
        this.mode = mode;
        // setup switches on mode, so it has to run after the assignment above.
        setup();
    }

    /**
     * 模式1：状态查询
     */
    public static CustomerAuthRequest ofStatusQuery() {
        CustomerAuthRequest request = new CustomerAuthRequest(1);
        return request;
    }

    /**
     * 模式2：完善资料
     */
    public static CustomerAuthRequest ofSave() {
        CustomerAuthRequest request = new CustomerAuthRequest(2);
        return request;
    }

    @Override
    public NameValuePair[] getParams() {
        // All data travels in the JSON body, so no form parameters are sent.
        return NameValuePair.EMPTY;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject params = new JSONObject();
        // Mode 1 sends an empty object. In mode 2, put with a null value removes the key, so any
        // field left unset is left out of the body rather than sent as null.
        if (mode == 2) {
            params.put("applyer", applyer); //申请人
            params.put("identification", identification); //身份
            params.put("handIdPicId", handIdPicId); //手持身份证
            params.put("companyName", companyName);//客企名
            params.put("address", address); //地址
            params.put("industry", industry); //行业
            params.put("licensePicId", licensePicId); //营业执照
            params.put("size", size); //规模
            params.put("organCode", organCode);//统一社会信用编码
            params.put("instCode", instCode); //机构信用代码
            params.put("instCredPicId", instCredPicId);//代码证图片
            params.put("ltd", ltd);//营业截止日期
        }
        return params;
    }

    @Override
    public void setup() {
        switch (mode) {
            case 1:
                //状态查询
                this.init(3, "openaccess/custauth/status");
                break;
            case 2:
                //提交信息
                this.init(3, "openaccess/custauth/save");
                break;
        }
    }
}
