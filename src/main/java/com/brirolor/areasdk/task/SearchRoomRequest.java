/*
 * Fetches the device's room list, which can arrive over several reply pages tagged 3. dealData
 * parses each page and stores it with putPage. Once isComplete reports every page present, the
 * pages are merged into rooms and fail(0) is called. onSuccess hands rooms to the callback. All
 * page handling runs inside one synchronized block, so pages are stored one at a time.
 */
package com.brirolor.areasdk.task;

import com.brirolor.areasdk.client.AreaNetClient2;
import com.brirolor.areasdk.event.TaggedValue;
import com.brirolor.areasdk.protocol.ReceivedData;
import com.brirolor.areasdk.request.base.PagedTask;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.SearchRoomCallBack;
import com.brirolor.areasdk.util.AreaUtil;
import com.brirolor.areasdk.codec.CharsetUtil;

import java.util.ArrayList;
import java.util.List;

public final class SearchRoomRequest extends PagedTask<Room> {
    /**
     * Starts empty and is replaced only when all pages are in, so it holds no rooms before then.
     */
    private List<Room> rooms = new ArrayList<>();
    private final String machineNo;
    private final String password;
    private SearchRoomCallBack callback;

    public SearchRoomRequest(AreaNetClient2 areaNetClient, String ip, int port,
                             String machineNo, String password, long timeoutMillis, SearchRoomCallBack searchRoomCallBack) {
        super(areaNetClient, ip, 7800, timeoutMillis, searchRoomCallBack);
        this.machineNo = machineNo;
        this.password = password;
        this.callback = searchRoomCallBack;
    }

    private  void dealData(byte[] data) {
		synchronized(this){
	        // little-endian page total and current page number
	        short total = (short) ((data[20] & 0xFF) | data[21] << 8);
	        // Example: bytes 02 00 at offsets 22 and 23 give page 2.
	        short curPage = (short) ((data[22] & 0xFF) | data[23] << 8);
	        // Drops pages numbered 0 or below, or above the total (for example page 4 of 3),
	        // without ending the task.
	        if (total < curPage || curPage <= 0){
				return;
			}
	        // num is the record count: -1 ends the task with -2, and other negative values end it
	        // with -4.
	        int num = AreaUtil.readIntAt(data, 24);
	        if (num == -1) {
	        	fail(-2);
	        	return;
			}else if (num < 0) {
				fail(-4);
				return;
			}
			// Called on each accepted page with that page's total.
			setPageCount(total);
	        List<Room> result = new ArrayList<>();
	        // each record is 20 bytes starting at offset 28
	        int available = Math.max(0, (data.length - 28) / 20);
	        // The count is capped by the bytes actually present. With 100 bytes, (100 - 28) / 20 =
	        // 3, so a num of 5 reads only 3 records; Math.max keeps data shorter than 28 bytes at
	        // 0.
	        int count = Math.min(num, available);
	        for (int i = 0; i < count; i++) {
	        	// A record that throws while being parsed is skipped, and the rest of the page is
	        	// still kept.
	        	try {
					Room area = new Room();
		            area.setRoomID(AreaUtil.readIntAt(data, 28 + i * 20));
		            // The name is the 16 bytes after the 4-byte ID, decoded with the charset
		            // chosen for machineNo and trimmed.
		            area.setRoomName(new String(data, 32 + i * 20, 16, CharsetUtil.charsetFor(machineNo)).trim());
		            result.add(area);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	        // The page is stored before isComplete runs, so the current page counts toward
	        // completion.
	        putPage(curPage, result);
	        if (isComplete()) {
	        	rooms = mergePages();
	        	fail(0);
			}
		}
    }

    @Override
    public final void onEvent(TaggedValue data) {
        // Only tag 3 carries room pages; other tags are ignored.
        if(data.code != 3){
            return;
        }
        ReceivedData receivedData = (ReceivedData) data.getValue();
        dealData(receivedData.getData());
    }

    @Override
    public final byte[] buildRequest() {
        // The room list is requested with arguments 1 and 0 plus machineNo and a null final
        // argument.
        return packetBuilder.buildGetDevice(password, 1, 0, machineNo,null);
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess(rooms);
    }

}
