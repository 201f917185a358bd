/*
 * Test screen that drives the Tunnel singleton by hand. Connect copies the typed host and port
 * into Tunnel and opens the connection on a new thread. The text button sends a heartbeat, the
 * image button opens the gallery, and the scan button starts the QR scanner. Gallery results come
 * back through onActivityResult, then handleAlbumResult, then sendImage, which compresses the
 * picture to JPEG and sends it as a native-image packet.
 */
package com.baidu.bridge.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.rigel.util.BitmapUtils;
import com.baidu.bridge.R;
import com.baidu.bridge.tunnel.Tunnel;
import com.baidu.bridge.protocol.Message;
import com.baidu.bridge.protocol.Packet;
import com.baidu.bridge.protocol.PacketFlag;
import com.baidu.bridge.protocol.PacketHead;
import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.CommonUtils;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.MobileUtil2;
import com.baidu.bridge.utils.PhotoUtils;
import com.baidu.bridge.utils.StringUtils;
import com.zxing.camera.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class PcConnectActivity extends Activity implements OnClickListener {

	private EditText ipEdit, portEdit;
	private Button connectButton, sendTextButton, sendImgButton, scanButton;

	private void initViews() {
		//IP
		ipEdit = (EditText) findViewById(R.id.edit_ip);
		//端口
		portEdit = (EditText) findViewById(R.id.edit_port);
		//连接
		connectButton = (Button) findViewById(R.id.btn_connect);
		//发消息
		sendTextButton = (Button) findViewById(R.id.btn_send_text);
		//发图片
		sendImgButton = (Button) findViewById(R.id.btn_send_img);
		//扫描按钮
		scanButton = (Button) findViewById(R.id.btn_scan);

		connectButton.setOnClickListener(this);
		sendTextButton.setOnClickListener(this);
		sendImgButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);

		//设置IP和端口
		ipEdit.setText("127.0.0.1");
		// The fields start with a loopback address; onCreate copies only the host into Tunnel, and
		// the port is copied on connect.
		portEdit.setText("8566");

	}

	/**
	 * Three request codes are handled: 11 sends the file at PhotoUtils.captureFilePath, 12
	 * resolves the picked URI through the MediaStore DATA column, and 13 sends PhotoUtils.pickDir.
	 * Only 12 is started from this screen. Non-OK results are ignored.
	 */
	private void handleAlbumResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) { //成功返回
			// If code 11's file does not exist, control falls to the else branch, which reads
			// data.getData().
			if (requestCode == 11 && new File(PhotoUtils.captureFilePath).exists()){
				sendImage(PhotoUtils.captureFilePath);
			}else {
				if (data.getData() == null) {
					Toast.makeText(this, "打开相册失败", 2 * 1000).show();
				} else if (requestCode == 12) {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// managedQuery returns a cursor whose DATA column holds the file path of the
					// picked image.
					Cursor cursor = this.managedQuery(data.getData(),  
							filePathColumn, null, null, null);
					if(cursor != null) {
						int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String srcPath = cursor.getString(columnIndex);
						if(!CommonUtils.isEmpty(srcPath) && new File(srcPath).exists()) {

							BitmapFactory.Options opts = new BitmapFactory.Options();
							// A sample size of 2 halves both width and height. This decode only
							// checks that the file is readable before sendImage decodes it again.
							opts.inSampleSize = 2;
							Bitmap b = BitmapUtils.decodeFile(srcPath, opts);
							if (b != null) {
								sendImage(srcPath);
							}
						}
					} else {
						Toast.makeText(this, "打开相册失败,请使用系统图库选择图片", 2 * 1000).show();
					}
				} else if (requestCode == 13 && new File(PhotoUtils.pickDir).exists()) {
					sendImage(PhotoUtils.pickDir);
				}
			}
		}
	}

	/**
	 * Empty paths and undecodable files send nothing. Otherwise the half-size bitmap is compressed
	 * as JPEG at quality 100 and its bytes become the message body.
	 */
	private void sendImage(String path) {
		if (!StringUtils.isEmpty(path)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			Bitmap b = BitmapUtils.decodeFile(path, opts);
			if (b != null) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.JPEG, 100, os);

				byte [] bytes = os.toByteArray();
				try {
					os.close();
				} catch (Exception e) {
					Logger.e("", e.toString());
				}

				PacketHead head = new PacketHead();

				// Only the content-type flag is set on the head; other header fields keep their
				// defaults.
				head.ctFlag = PacketFlag.CT_FLAG_NATIVE_IMG;
				Message message = new Message();
				message.body = bytes;
				final Packet packet = new Packet();
				packet.packetHead = head;
				packet.message = message;
				// The send call runs on the thread that called sendImage.
				Tunnel.getInstance().send(packet);

			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		//扫描二维码
		if(requestCode == 1345466) {
			if (resultCode == RESULT_OK) {
				String scanResult = data.getStringExtra("result");
				Toast.makeText(this, scanResult, 1000).show();
				Logger.log("", "二维码扫描结果：" + scanResult);
			}
			return;
		}

		// Without external storage, no album result is processed.
		if (!MobileUtil2.isExternalStorageMounted()) {
			AppUtils2.toastResource(R.string.chat_SD_none);
			return;
		}
		handleAlbumResult(requestCode, resultCode, data);
		
	}

	@Override
	public void onClick(View v) {
		if (v == connectButton) {
			Tunnel.getInstance().host = ipEdit.getText().toString();
			Tunnel.getInstance().port = CommonUtils.parseInt(portEdit.getText().toString());
			// Connecting runs on a new thread, off the main thread.
			new Thread(new ConnectPcRunnable(this)).start();
		} else if (v == sendTextButton) {
			// The text button sends only a heartbeat, not the contents of a text field.
			Tunnel.getInstance().sendHeartbeat();
		} else if (v == sendImgButton) {
			PhotoUtils.pickImage(this, 12);
		} else if(v == scanButton) {
			Intent intent1 = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent1, 1345466);
		}
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        initViews();

		Tunnel.getInstance().host = ipEdit.getText().toString();

	}

}
