/*
 * Drives a drill-down picker. Each fetch method asks PublicApi for one level of areas,
 * communities, community structure nodes or rooms, keeps the returned list in a field, and hands
 * only the names to the view through setDate. getNextLevelDate maps a tapped index back into the
 * list for the given type. It then either fetches the next level or, at a leaf, calls
 * gotLastAndGoBack with the chosen ID, a display name and, for rooms, a private host. The list
 * fields are shared between calls, so a pick of a given type must follow a successful fetch of
 * that type's list. Each fetch shows loading first, and its callbacks hide it unless the view has
 * gone.
 */
package com.welmelor.app.mvp.presenter;

import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.PublicApi;
import com.brirolor.mobileapi.pub.Area;
import com.brirolor.mobileapi.pub.Community;
import com.brirolor.mobileapi.pub.CommunityStruct;
import com.brirolor.mobileapi.pub.RoomView;
import com.brirolor.mvp.MvpBasePresenter;
import com.welmelor.app.R;
import com.welmelor.app.mvp.mvpinterface.HaiNaChooseRoomInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 通用的选择房间，位置
 */

public class HaiNaChooseRoomPresenter extends MvpBasePresenter<HaiNaChooseRoomInterface> {

    /**
     * Last area level received from getAreaList; type-1 picks index into it.
     */
    private List<Area> mAreaList;
    /**
     * Filled by getCommunityList; type-2 picks index into it.
     */
    private List<Community> mCommunityList;
    /**
     * Current structure level; type-3 picks read it while isGetRoom is false.
     */
    private List<CommunityStruct> mCommunityStructList;
    /**
     * Rooms of the last structure node chosen; type-3 picks read it once isGetRoom is true.
     */
    private List<RoomView> mRoomList;

    /**
     * type 1 is an area, 2 a community and 3 a structure node or room. position is the index in
     * the list last shown for that type and is not bounds-checked, so it must fall inside that
     * list.
     */
    public void getNextLevelDate(int type, int position) {

        switch (type) {
            case 1:      //选择区域
                Area area = mAreaList.get(position);
                // Names build up along the path with no separator, and nothing here resets them.
                // For example, picking "A" and then the last-level "B" passes "AB" to the view.
                mAreaFullName += area.getName();
                if (area.getIsLastLevel()) {
                    getView().gotLastAndGoBack(area.getID(), mAreaFullName, null);
                } else {
                    getAreaList(area.getID());
                }
                break;
            case 2: //选择小区
                Community community = mCommunityList.get(position);
                // A community pick always ends the drill-down and passes only the community's own
                // name, not the area path.
                getView().gotLastAndGoBack(community.getID(), community.getName(), null);

                break;
            case 3: //获取房间结构

                // This flag is set once the rooms of a last-level node are shown. After that, every
                // type-3 pick reads mRoomList, and nothing in this class clears it.
                if (isGetRoom) {
                    RoomView roomView = mRoomList.get(position);
                    String roomFullName;
                    // Avoids repeating the room name. With full name "Unit 2" and name "301" the
                    // result is "Unit 2301", but with name "Unit 2" the full name is used as is.
                    if (roomView.getFullName().contains(roomView.getName())) {
                        roomFullName = roomView.getFullName();
                    } else {
                        roomFullName = roomView.getFullName() + roomView.getName();
                    }

                    // Only room picks pass a private host; every other leaf passes null.
                    getView().gotLastAndGoBack(roomView.getID(), roomFullName, roomView.getPrivateHost());

                } else {
                    CommunityStruct struct = mCommunityStructList.get(position);
                    // A last-level node loads its rooms by its own ID; any other node loads its
                    // children, using CO_ID as the community and itself as the parent.
                    if (struct.getIsLast()) {
                        getRoomList(struct.getID());
                    } else {
                        getCommunityStructList(struct.getCO_ID(), struct.getID());
                    }
                }

                break;
            default:
                break;

        }
    }

    private boolean isGetRoom = false;
    /**
     * Starts empty so the first append yields just the first area name.
     */
    private String mAreaFullName = "";

    /**
     * curId is the parent area whose children are loaded; the result becomes the list that type-1
     * picks read.
     */
    public void getAreaList(String curId) {
        getView().showLoading();
        try {
            PublicApi.getArea(curId).enqueue(new Callback<ResultList<Area>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Area>> call, Response<ResultList<Area>> response) {
                    // The view may have detached while the request ran; returning here also skips
                    // hideLoading.
                    if (getView() == null) return;
                    ResultList<Area> resultList = response.body();
                    // Success with data sends names to the view; success with empty or null data,
                    // or a null body, shows the no-next-level message; a false state shows the
                    // server's message.
                    if (resultList != null && resultList.isState()) {
                        // The field is replaced before the size check, so an empty or null result
                        // also drops the previous level.
                        mAreaList = resultList.getData();
                        if (mAreaList != null && mAreaList.size() > 0) {
                            List<String> dateList = new ArrayList<>();
                            for (Area area : mAreaList) {
                                dateList.add(area.getName());
                            }
                            getView().setDate(dateList);
                        } else {
                            getView().showMsg(R.string.there_is_no_next_level_of_data);
                        }
                    } else if (resultList != null && !resultList.isState()) {
                        getView().showMsg(resultList.getMsg());
                    } else {
                        getView().showMsg(R.string.there_is_no_next_level_of_data);
                    }
                    // Reached on all three outcomes, so loading ends whether or not data arrived.
                    getView().hideLoading();
                }

                @Override
                public void onFailure(RequestCall<ResultList<Area>> call, Throwable t) {
                    // Logged before the view check, so failures are recorded even after the view
                    // has detached.
                    t.printStackTrace();
                    if (getView() == null) return;
                    getView().showMsg(t.getMessage());
                    getView().hideLoading();
                }
            });

        } catch (Exception e) {
            // Covers exceptions thrown while building or enqueuing the request; these are only
            // logged, and no message reaches the view.
            e.printStackTrace();
        }
    }

    /**
     * Same three-way handling as getAreaList; the result becomes the list that type-2 picks read.
     */
    public void getCommunityList(String areaId) {
        getView().showLoading();
        try {
            PublicApi.getCommunity(areaId).enqueue(new Callback<ResultList<Community>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Community>> call,
                                       Response<ResultList<Community>> response) {
                    if (getView() == null) return;
                    ResultList<Community> resultList = response.body();
                    if (resultList != null && resultList.isState()) {
                        mCommunityList = resultList.getData();
                        if (mCommunityList != null && mCommunityList.size() > 0) {
                            List<String> dateList = new ArrayList<>();
                            for (Community area : mCommunityList) {
                                dateList.add(area.getName());
                            }
                            getView().setDate(dateList);
                        } else {
                            getView().showMsg(R.string.there_is_no_next_level_of_data);
                        }
                    } else if (resultList != null && !resultList.isState()) {
                        getView().showMsg(resultList.getMsg());
                    } else {
                        getView().showMsg(R.string.there_is_no_next_level_of_data);
                    }
                    getView().hideLoading();
                }

                @Override
                public void onFailure(RequestCall<ResultList<Community>> call, Throwable t) {
                    t.printStackTrace();
                    if (getView() == null) return;
                    getView().showMsg(t.getMessage());
                    getView().hideLoading();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * coId names the community and parentId the node whose children are loaded; the result serves
     * type-3 picks until rooms are shown.
     */
    public void getCommunityStructList(String coId, String parentId) {
        getView().showLoading();
        try {
            PublicApi.getCommunityStruct(coId, parentId).enqueue(new Callback<ResultList<CommunityStruct>>() {
                @Override
                public void onResponse(RequestCall<ResultList<CommunityStruct>> call, Response<ResultList<CommunityStruct>> response) {
                    if (getView() == null) return;
                    ResultList<CommunityStruct> resultList = response.body();
                    if (resultList != null && resultList.isState()) {
                        mCommunityStructList = resultList.getData();
                        if (mCommunityStructList != null && mCommunityStructList.size() > 0) {
                            List<String> dateList = new ArrayList<>();
                            for (CommunityStruct area : mCommunityStructList) {
                                dateList.add(area.getName());
                            }
                            getView().setDate(dateList);
                        } else {
                            getView().showMsg(R.string.there_is_no_next_level_of_data);
                        }
                    } else if (resultList != null && !resultList.isState()) {
                        getView().showMsg(resultList.getMsg());
                    } else {
                        getView().showMsg(R.string.there_is_no_next_level_of_data);
                    }
                    getView().hideLoading();
                }

                @Override
                public void onFailure(RequestCall<ResultList<CommunityStruct>> call, Throwable t) {
                    t.printStackTrace();
                    if (getView() == null) return;
                    getView().showMsg(t.getMessage());
                    getView().hideLoading();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with a structure node's ID from getNextLevelDate, despite the parameter name.
     */
    public void getRoomList(String coId) {
        getView().showLoading();
        try {
            PublicApi.getRoom(coId).enqueue(new Callback<ResultList<RoomView>>() {
                @Override
                public void onResponse(RequestCall<ResultList<RoomView>> call, Response<ResultList<RoomView>> response) {
                    if (getView() == null) return;
                    ResultList<RoomView> resultList = response.body();
                    if (resultList != null && resultList.isState()) {
                        mRoomList = resultList.getData();
                        if (mRoomList != null && mRoomList.size() > 0) {
                            // Set only for a non-empty room list. After an empty room result,
                            // type-3 picks still index the structure list.
                            isGetRoom = true;
                            List<String> dateList = new ArrayList<>();
                            for (RoomView area : mRoomList) {
                                dateList.add(area.getName());
                            }
                            getView().setDate(dateList);
                        } else {
                            getView().showMsg(R.string.there_is_no_next_level_of_data);
                        }
                    } else if (resultList != null && !resultList.isState()) {
                        getView().showMsg(resultList.getMsg());
                    } else {
                        getView().showMsg(R.string.there_is_no_next_level_of_data);
                    }
                    getView().hideLoading();
                }

                @Override
                public void onFailure(RequestCall<ResultList<RoomView>> call, Throwable t) {
                    t.printStackTrace();
                    if (getView() == null) return;
                    getView().showMsg(t.getMessage());
                    getView().hideLoading();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
