package com.brirolor.areasdk.task;

import android.os.AsyncTask;
import android.util.Log;

import com.brirolor.areasdk.event.EventDispatcher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;

/**
 * Sends a firmware file to the device in 512-byte packets, waiting for an acknowledgement after
 * each one. The result is 1 when every packet is sent, 0 after three losses in a row, and 2 when sending
 * should restart. It is null when cancelled, and 0 also on an I/O or interrupt error.
 */
final class FirmwareUpdateTask extends AsyncTask<File, Integer, Integer> {
	private MachineUpdateTask request;
    private int fileSize;
    FirmwareUpdateTask(MachineUpdateTask request) {
        this.request = request;
    }
    @Override
    protected final void onProgressUpdate(Integer[] values) {

        if(request.callback != null){
            request.callback.onProgress(fileSize,values[0]);
        }
        super.onProgressUpdate(values);
    }
    @Override
    protected final Integer doInBackground(File... params) {
        // The whole file is read into one array, so its length must fit in an int.
        fileSize = (int) params[0].length();
        BufferedInputStream inStream = null;
        try {
            inStream = new BufferedInputStream(new FileInputStream(
                    params[0]), fileSize);
            // packets are 512 bytes, so index << 9 is the byte offset
            publishProgress(request.lastPacketIndex << 9);
            Log.d("MachineUpdateTask", "文件大小: " + String.valueOf(fileSize));

            byte[] udata = new byte[fileSize];
            inStream.read(udata, 0, fileSize);
            int packageNum = fileSize / 512;
            // Rounds up so a partial tail gets its own packet, e.g. 1300 bytes gives 2 full
            // packets plus one, so 3.
            if (fileSize % 512 != 0) packageNum++;
            request.packetCount = packageNum;
            // Resumes at request.resumePacketIndex, the index of the packet that last timed out, or 0 on a
            // fresh start.
            request.lastPacketIndex = request.resumePacketIndex;
            while (request.lastPacketIndex < packageNum) {
                if (isCancelled()) {
                    return null;
                }
                int len;
                byte[] package_udata;
                if (request.lastPacketIndex == packageNum - 1) {
                    // Tail length, e.g. 1300 - 512 * 2 = 276 bytes.
                    len = fileSize - 512 * (packageNum - 1);
                } else {
                    len = 512;
                }
                package_udata = new byte[len];
                System.arraycopy(udata, request.lastPacketIndex << 9,
                        package_udata, 0, package_udata.length);
                // Packet numbers sent to the device are 1-based.
                byte[] dataPacket = request.udpChannel.buildDataPacket(packageNum, request.lastPacketIndex + 1, package_udata.length,
                        package_udata);
                Log.d("MachineUpdateTask", "总共" + packageNum + "个，   发第" + (request.lastPacketIndex +1 ) + "个包");
                request.sendPacket(InetAddress.getByName(request.machineNo), request.port, dataPacket);
                int timeoutTimes = 0;
                // wait for the device to acknowledge the packet
                while (!request.packetReady && !isCancelled()) {
                    // Up to 9 sleeps of 300 ms, about 2.7 s, before the packet counts as lost.
                    if (++timeoutTimes < 10) {
                        Thread.sleep(300);
                        if (!request.packetReady) {
                            Log.w("MachineUpdateTask", "0.3秒后还没收到回复");
                        }
                    } else {
                        request.resumePacketIndex = request.lastPacketIndex;
                        request.lostPackets++;
                        Log.w("MachineUpdateTask", "lossPackageNum-->" + request.lostPackets);
                        // The third loss in a row ends the update and resets both resume indexes, so the
                        // next update starts at packet 0.
                        if (request.lostPackets == 3) {
                        	Log.e("MachineUpdateTask", "doInBackground:  失败了3次，更新失败");
                        	request.lastPacketIndex = 0;
                            request.resumePacketIndex = 0;
                            return 0;
                        }
                        Log.w("MachineUpdateTask", "doInBackground: 失败了，睡眠2秒后再次发起更新");
                        Thread.sleep(2000);
                        // Returning 2 makes onPostExecute call startSending, which resumes from
                        // request.resumePacketIndex.
                        return 2;
                    }
                }
                request.sentCount += package_udata.length;
                publishProgress(request.sentCount);
                // Clears the acknowledgement before the next packet so an old one is not counted
                // for it.
                request.packetReady = false;
                request.lastPacketIndex += 1;
            }
            request.resumePacketIndex = 0;
            request.lastPacketIndex = 0;
            return 1;
        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    Log.i("MachineUpdateTask", "doInBackground: inStream close");
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
    @Override
    protected final void onPostExecute(Integer result) {
        // A null result reports nothing and leaves the request registered.
        if (request.callback != null && result != null) {
            switch (result) {
                case 1:
                    request.callback.onSuccess();
                    EventDispatcher.unregister(request);
                    break;
                case 0:
                    request.callback.onFail(-4,
                            "update fail");
                    EventDispatcher.unregister(request);
                    break;
                case 2:
                    request.startSending();
                    break;
            }
        }
        super.onPostExecute(result);
    }
}
