/*
 * Shows a payment chooser screen: it copies product and order details from the launching intent
 * into text views, lists payment methods two per row through MLPurchaseAdapter, and offers a
 * separate image that opens a web payment page. Picking a method in the list returns that method's
 * code and the order id to the caller through setResult, then closes the screen. The image path
 * builds a URL from a gateway id and the order id, passes it to NetActivity and closes. The
 * orderId field is shared by both paths and stays null when the intent has no "orderId" extra.
 */
package com.solnomex.u8sdk.manlingsdk.xsolla;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melredor.sdk.log.LogUtil;
import com.solnomex.account.MLbaseActivity;
import com.melredor.sdk.ext.NetActivity;
import com.melredor.sdk.SolnoMexSDK;
import com.melredor.sdk.utils.ResourceHelper;
import com.melredor.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomXsollPayActivity extends MLbaseActivity {


    private TextView ml_pay_xso_productid;
    private TextView ml_pay_xso_orderid;
    private TextView ml_pay_xso_productdesc;
    private ImageView payerMaxImg;
    /**
     * Result code sent back with every method selection, so the caller can tell this screen's
     * result apart.
     */
    private int resultCode = 100999; //自定义code
    private String productId;
    private String productDesc;
    private String orderId;
    private Button ml_pay_xso_cancel;
    /**
     * Default gateway id, replaced on each image tap when the SDK reports a non-empty PayerMax app
     * id.
     */
    private String payerMaxCode="6201";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and views are looked up through ResourceHelper by their resource name strings.
        setContentView(ResourceHelper.getIdentifier(CustomXsollPayActivity.this, "R.layout.activity_custom_xsolla_pay"));
        ml_pay_xso_productid = (TextView) findViewById(ResourceHelper.getIdentifier(CustomXsollPayActivity.this, "R.id.ml_pay_xso_productid"));
        ml_pay_xso_orderid = (TextView) findViewById(ResourceHelper.getIdentifier(CustomXsollPayActivity.this, "R.id.ml_pay_xso_orderid"));
        ml_pay_xso_productdesc = (TextView) findViewById(ResourceHelper.getIdentifier(CustomXsollPayActivity.this, "R.id.ml_pay_xso_productdesc"));
        ml_pay_xso_cancel = (Button) findViewById(ResourceHelper.getIdentifier(CustomXsollPayActivity.this,"R.id.ml_pay_xso_cancel"));
        payerMaxImg = (ImageView) findViewById(ResourceHelper.getIdentifier(CustomXsollPayActivity.this,"R.id.ml_pay_payermax"));



        Intent intent = this.getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                // The three fields are filled only when an orderId extra exists, so without it all
                // three stay null and the text views keep their layout text; the String casts
                // throw ClassCastException if an extra holds another type.
                if (intent.getExtras().get("orderId") != null) {
                    productId = (String) intent.getExtras().get("productId");
                    productDesc = (String) intent.getExtras().get("productDesc");
                    orderId = (String) intent.getExtras().get("orderId");
                    ml_pay_xso_productid.setText(productId);
                    ml_pay_xso_orderid.setText(orderId);
                    ml_pay_xso_productdesc.setText(productDesc);
                }
            }
        }
        payerMaxImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isNullorEmpty( SolnoMexSDK.getInstance().getPayerMax_AppId())){
                    payerMaxCode=SolnoMexSDK.getInstance().getPayerMax_AppId();
                }

                System.out.println("payerMaxCode:"+payerMaxCode);
                    Intent intent = new Intent();
                    // Example: with the default gateway and order "A1" the query ends in
                    // gatewayId=6201&orderId=A1; the order id is appended as is, without URL
                    // encoding.
                    String url ="https://www.pay.example/Portal/Payment?gatewayId="+payerMaxCode+"&orderId="+orderId;
                LogUtil.d("sdf0001url" +url);
                    // NetActivity receives the page address under the "url" extra.
                    intent.putExtra("url",url);
                    intent.setClass(CustomXsollPayActivity.this, NetActivity.class);
                    CustomXsollPayActivity.this.startActivityForResult(intent,0);
                    CustomXsollPayActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    // Finishing here removes the chooser from the back stack once the web page has
                    // been started.
                    finish();

            }
        });
        ArrayList<Map<String,Object>> list =   getArrayList();
        ListView ml_pay_xso_listview = (ListView)findViewById(ResourceHelper.getIdentifier(CustomXsollPayActivity.this, "R.id.ml_pay_xso_listview"));

        //创建适配器
        MLPurchaseAdapter adapter = new MLPurchaseAdapter(CustomXsollPayActivity.this, list, new CallBack() {
            @Override
            public void onResponse(String code) {
                Intent intent = new Intent();
                intent.putExtra("code",code);
                intent.putExtra("orderId",orderId);
                // setResult has to come before finish for the caller to receive the code and
                // orderId extras.
                setResult(resultCode,intent);
                finish();
            }
        });


        ml_pay_xso_listview.setAdapter(adapter);

        ml_pay_xso_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes without calling setResult, so the caller gets
                // Activity.RESULT_CANCELED and no data.
                finish();
            }
        });


    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }
    /**
     * Carries adapter clicks back to this activity; code is the string code stored for the tapped
     * method.
     */
    public interface CallBack{
        void onResponse(String code);
    }

    /**
     * Builds three rows, each map using payImage1/method1/code1 for the left slot and
     * payImage2/method2/code2 for the right slot; image values are Integer resource ids.
     */
    public ArrayList<Map<String,Object>> getArrayList(){
        ArrayList<Map<String,Object>> dataList = new ArrayList<>();
        //view1
        Map<String,Object> data1 = new HashMap<>();
        data1.put("payImage1", ResourceHelper.getIdentifier(CustomXsollPayActivity.this, "R.drawable.vector_drawable_1380"));
        data1.put("method1","Bank card");
        data1.put("code1","1380");
        data1.put("payImage2", ResourceHelper.getIdentifier(CustomXsollPayActivity.this, "R.drawable.vector_drawable_3678"));
        data1.put("method2","Bank app");
        data1.put("code2","3678");
        dataList.add(data1);

        //view2
        Map<String,Object> data2 = new HashMap<>();
        data2.put("payImage1", ResourceHelper.getIdentifier(CustomXsollPayActivity.this,"R.drawable.vector_drawable_254"));
        data2.put("method1","Megafon");
        data2.put("code1","254");
        data2.put("payImage2", ResourceHelper.getIdentifier(CustomXsollPayActivity.this,"R.drawable.vector_drawable_255"));
        data2.put("method2","MTS");
        data2.put("code2","255");
        dataList.add(data2);

        //view3
        Map<String,Object> data3 = new HashMap<>();
        data3.put("payImage1", ResourceHelper.getIdentifier(CustomXsollPayActivity.this,"R.drawable.vector_drawable_253"));
        data3.put("method1","Beeline");
        data3.put("code1","253");
        // An image id of 0 marks an empty right slot, and the adapter hides any icon whose id is
        // 0, so the third row shows a single method.
        data3.put("payImage2", 0);
        data3.put("method2","0");
        data3.put("code2","0");
        dataList.add(data3);



        return dataList;
    }



}
