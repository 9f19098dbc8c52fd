/*
 * Links a byte-level device port to a command protocol. A background thread polls the registered
 * port about every 5 ms, passes the bytes it receives to CommProtocol for decoding, and counts
 * down the retry timers of outstanding requests. Decoded frames come back through
 * excute_cmd_handler. It first offers ack frames to a matching pending request, and otherwise
 * dispatches frames to handlers registered by id and type. The first instance built becomes the
 * shared service returned by getService; until registerDevicePort is called, the thread only
 * sleeps and sendCmd drops frames.
 */
package com.alnovel.android.smoothcam.services;

import android.util.Log;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class ProtocolService {
	private static final String LOG_TAG = "ProtocolService";

	private static ProtocolService service = null;
	private CommProtocol m_comm_protocol = null;
	private protocolThread m_protocol_thread = null;
	private devicePort m_device_port = null;

	/**
	 * Default port whose methods only log; subclass it and pass it to registerDevicePort. A read
	 * returning null or an empty array means there was no data on this poll.
	 */
	public static class devicePort{
		public void write(byte[] _bytes){
			Log.e(LOG_TAG,"Not regist the ble write function.");
		}
		public byte[] read(){
			Log.e(LOG_TAG,"Not regist the ble read function.");
			return null;
		}
		public void tx_fifo_clear(){
			Log.e(LOG_TAG,"Not regist the ble tx_fifo_clear function.");
		}
	}

	public void registerDevicePort(devicePort port){
		m_device_port = port;
	}

	/**
	 * Receives frames that do not answer a request, matched on cmd_id and cmd_type (0 command, 1
	 * ack); override handler to act on them.
	 */
	public static  class cmdHandler{
		public int cmd_id = 0;
		public int cmd_type = 0;//0:command,1:ack
		public cmdHandler next = null;

		public cmdHandler(int id, int type){
			cmd_id = id;
			cmd_type = type;
		}

		public int handler(CommProtocol.cmdFrame cmd_frame){
			Log.d(LOG_TAG,"cmdFrame:"+cmd_frame+"cmd_id("+cmd_id+")does not have handle.");
			return 1;
		}
	}

	/**
	 * Holds one outstanding request: the frame to resend, its callback, the retries left in
	 * retry_max and the per-retry wait. The constructor stores its timeout argument as
	 * timeout_every_retry, while timeout is the running countdown.
	 */
	public static class cmdRequest{
		public CommProtocol.cmdFrame cmd_frame = null;
		public cmdRequestHandler cmd_handler = null;
		public cmdRequest next = null;
		public int retry_max;
		public int timeout_every_retry;
		public int timeout;

		public cmdRequest(CommProtocol.cmdFrame _cmd_frame, cmdRequestHandler _cmd_handler, int retry, int timeout){
			cmd_frame = _cmd_frame;
			cmd_handler = _cmd_handler;
			retry_max = retry;
			timeout_every_retry = timeout;
		}
	}

	/**
	 * Called with the ack frame and status 1, or with null and 0 once retries run out. For an ack,
	 * returning 0 drops the request; any other value keeps it queued, so it is resent when its
	 * countdown ends.
	 */
	public static class cmdRequestHandler{
		public cmdHandler next = null;

		public int handle(CommProtocol.cmdFrame cmd_frame, int result_status){// if return 0 it will be discard, otherwise retry
			Log.d(LOG_TAG,"cmdFrame:"+cmd_frame+"does not have handle.");
			return 1;
		}
	}


	private List<cmdHandler> cmdlist;
	private List<cmdRequest> reqlist;


	public static ProtocolService getService(){
		if(service == null)Log.e(LOG_TAG,"No service.");
		return service;
	}

	/**
	 * Only the first instance wires the decoder callback, starts the polling thread and creates
	 * the lists. Later instances only log and keep null fields, so callers should use getService.
	 */
	public ProtocolService(){
		if(service == null){
			service = this;
			m_comm_protocol = new CommProtocol();
			m_comm_protocol.setExcuteCmdHandler(new CommProtocol.excuteCmdHandler() {
				@Override
				public void handler(byte[] data, int data_length) {
					ProtocolService.this.excute_cmd_handler(data, data_length);
				}
			});
			m_protocol_thread = new protocolThread();
			m_protocol_thread.start();
			cmdlist = new ArrayList<cmdHandler>();
			reqlist = new ArrayList<cmdRequest>();
		}else{
			Log.e(LOG_TAG,"protocol service init error, there has another handle exist!");
		}
	}

	/**
	 * Lets only one requestCmdProcess pass run at a time.
	 */
	private final Semaphore semp = new Semaphore(1);

	private class protocolThread extends Thread{
		private boolean is_run = true;
		@Override
		public void run() {
			super.run();
			byte[] data = null;

			while(is_run) {
				if(m_device_port!=null) {
					data = m_device_port.read();
					if(data != null && data.length != 0) m_comm_protocol.decode(data);
					// Timers advance by a fixed 5 on each loop rather than by measured time.
					requestCmdProcess(5);
				}
				try {
					sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void safeStop(){
			is_run = false;
		}
	}

	private void addRequestToList(cmdRequest req){
		req.next = null;
		// A zero countdown makes the next pass send the frame at once.
		req.timeout = 0;
		synchronized (reqlist){
			if(!reqlist.contains(req))reqlist.add(req);
		}
	}

	/**
	 * Each pass subtracts msec from running countdowns. When a countdown reaches 0, a request with
	 * retries left is resent and its countdown restarted; otherwise its handler gets (null, 0) and
	 * the request is dropped. Example with retry 1 and 200: the first tick sends the frame and
	 * sets 200; about 40 ticks later the countdown is 0 and retry_max is 0, so the timeout is
	 * reported.
	 */
	private void requestCmdProcess(int msec){
		try {
			semp.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(reqlist != null && reqlist.size() > 0){
			synchronized (reqlist){
			for(int i=0;i<reqlist.size();i++){
				cmdRequestHandler handler = reqlist.get(i).cmd_handler;
				if(reqlist.get(i).timeout > 0) reqlist.get(i).timeout -= msec;
				if(reqlist.get(i).timeout <= 0){
					if(reqlist.get(i).retry_max > 0){
						reqlist.get(i).retry_max--;
						sendCmd(reqlist.get(i).cmd_frame);
						reqlist.get(i).timeout = reqlist.get(i).timeout_every_retry;
					}else{
						handler.handle(null,0);
						removeRequestFromList(reqlist.get(i));
						// Stops after a removal so the shifted indexes are not walked; the
						// remaining requests are handled on the next pass.
						break;
					}
				}
			}
			}
		}
		semp.release();
	}

	private boolean removeRequestFromList(cmdRequest req){

		synchronized (reqlist){
			if(reqlist!=null && reqlist.size()>0){
				if(reqlist.contains(req)){
					reqlist.remove(req);
					return true;
				}
			}
		}
		return false;
	}

	private void excute_cmd_handler(byte[] data, int data_length){

		// A frame needs at least the 5-byte header and the 1 end byte, and no more bytes than the
		// array holds.
		if(data == null || data_length < 5 + 1 || data_length > data.length){//5:header;1:end_code
			Log.e(LOG_TAG,"excute_cmd_handler: invalid frame length.");
			return;
		}

		CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
		// Byte 2 packs the sender in its low nibble and the receiver in its high nibble; byte 3
		// holds the command id in 7 bits and the ack flag in its top bit.
		frame.id_sender = data[2] & 0x0f;
		frame.id_receiver = (data[2] >> 4) & 0x0f;
		frame.cmd_id = data[3] & 0x7f;
		frame.cmd_type = ((data[3] & 0x80) == 0x80) ? 1 : 0;
		// The body is everything between the header and the end byte: with data_length 10 it is 4
		// bytes, data[5] to data[8].
		frame.body = new byte[data_length - 5 - 1];//5:header;1:end_code
		System.arraycopy(data, 5, frame.body, 0, frame.body.length);

		if(reqlist != null && reqlist.size() > 0){
			synchronized (reqlist){
			for(int i=0;i<reqlist.size();i++) {
				cmdRequestHandler task = reqlist.get(i).cmd_handler;
				// A reply matches when the command id is equal and the sender and receiver are
				// swapped relative to the request.
				if(reqlist.get(i).cmd_frame.cmd_id == frame.cmd_id &&
						reqlist.get(i).cmd_frame.id_receiver == frame.id_sender &&
						reqlist.get(i).cmd_frame.id_sender == frame.id_receiver) {
					// Only an ack answers a request, and the return keeps that ack from also
					// reaching the registered handlers.
					if(frame.cmd_type == 1) {
						if(task.handle(frame, 1)  == 0) {
							removeRequestFromList(reqlist.get(i));
						}
						return;
					}
				}
			}
			}
		}

		synchronized (cmdlist){
			if(cmdlist != null && cmdlist.size() > 0){
				// Every matching handler is called, not only the first.
				for(int i=0;i<cmdlist.size();i++){
					if((cmdlist.get(i).cmd_id == frame.cmd_id &&
							cmdlist.get(i).cmd_type == frame.cmd_type)){
						cmdlist.get(i).handler(frame);
					}
				}
			}
		}
	}

	/**
	 * Queues the request, and the polling thread sends it on its next pass; always returns 0.
	 */
	public int requestCmd(CommProtocol.cmdFrame cmd_frame, cmdRequestHandler handler, int retry_max, int timeout_every_retry){

		cmdRequest cmdreq = new cmdRequest(cmd_frame, handler, retry_max, timeout_every_retry);
		addRequestToList(cmdreq);

		return 0;
	}

	public void sendCmd(CommProtocol.cmdFrame cmd_frame){
		byte[] tx_cmd;
		if(m_device_port != null){
			tx_cmd = CommProtocol.encode_data(cmd_frame);
			m_device_port.write(tx_cmd);
		}
	}

	/**
	 * Writes raw bytes without encoding them.
	 */
	public void sendData(byte[] tx_cmd){
		m_device_port.write(tx_cmd);
	}

	public void addCmdHandler(cmdHandler handler){

		synchronized (cmdlist) {
			// Adding the same handler twice is ignored.
			if(cmdlist.contains(handler))return;
			cmdlist.add(handler);
		}
	}

	public boolean removeCmdHandler(int cmd_id, int cmd_type){

		synchronized (cmdlist) {
			if (cmdlist != null && cmdlist.size() > 0) {
				// Removes only the first handler that matches both id and type.
				for (int i = 0; i < cmdlist.size(); i++) {
					if ((cmdlist.get(i).cmd_id == cmd_id &&
							cmdlist.get(i).cmd_type == cmd_type)) {
						cmdlist.remove(i);
						return true;
					}
				}
			}
			return false;
		}
	}

	public boolean removeCmdHandler(cmdHandler handler){
		synchronized (cmdlist) {
			boolean ret = false;
			if(cmdlist.contains(handler)) ret = cmdlist.remove(handler);
			return ret;
		}
	}

	/**
	 * Sends command 4 to receiver_id with 1 retry and a 200 ms timeout, then blocks until the
	 * callback releases the semaphore on an ack or on a timeout. Returns the parsed status, or
	 * null if the request timed out. Calling it on the polling thread would block the very loop
	 * that releases it.
	 */
	private CommProtocolCmd.statusRequestAck getDeviceStatus(int receiver_id){
		final CommProtocolCmd.statusRequestAck[] dev_status = {null};
		final int[] status = new int[1];
		final Semaphore semp_getStatus = new Semaphore(0);
		ProtocolService protocol_service = ProtocolService.getService();
		CommProtocol.cmdFrame cmdFrame = new CommProtocol.cmdFrame();
		cmdFrame.body = null;
		cmdFrame.cmd_type = 0;
		cmdFrame.cmd_id = 4;
		cmdFrame.id_receiver = receiver_id;
		cmdFrame.id_sender = 0;

		protocol_service.requestCmd(cmdFrame,
				new ProtocolService.cmdRequestHandler() {
					@Override
					public int handle(CommProtocol.cmdFrame cmd_frame, int result_status) {
						status[0] = result_status;
						if(result_status == 1){
							dev_status[0] = new CommProtocolCmd.statusRequestAck(cmd_frame.body);
							Log.d(LOG_TAG,"Device state get. device_id = "+cmd_frame.id_sender+" firmware version = "+ dev_status[0].firmware_app+" product_code = "+new String(dev_status[0].product_code));
						}else {
							Log.d(LOG_TAG,"getDeviceStatus:"+(status[0] == 0));
						}
						semp_getStatus.release();
						// Returning 0 removes the request once the ack arrives.
						return 0;
					}
				},
				1, 200);
		try {
			semp_getStatus.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Log.d(LOG_TAG,"getDeviceStatus: Semaphore error");
		}
		return dev_status[0];
	}

	/**
	 * Queries the status up to 50 times and stops once failures exceed 10; the result is true only
	 * if fewer than 10 queries failed. Example: 9 failures gives true, while 10 failures gives
	 * false.
	 */
	public boolean testConnectionQuality(int id){
		int err=0;
		int err_limit = 10;
		int cycle=50;
		int index = cycle;
		while(index>0){
			index--;
			if(getDeviceStatus(id)==null){
				err++;
				if(err > err_limit)break;
			}
		}
		Log.d(LOG_TAG,"testConnectionQuality error counter = "+err);
		return (err<err_limit);
	}

}
