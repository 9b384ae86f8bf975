/*
 * Bridges a vitals screen and the shared ApiRepository: each load or save method sends one request
 * and routes the success or error back to the VitalsCallback held in view. loadVitals and loadBmi
 * take patient and user ids from SessionPrefs, while the other requests send a map the caller
 * builds. prepareVitals reshapes a fetched list for display by merging two vital series into one
 * slash-joined series. The static convertValue turns unit-tagged strings into numbers rounded
 * through AppUtils.roundTo.
 */
package app.api;

import android.text.TextUtils;

import com.britevan.tiacare_covid.models.BMIResponse;
import com.britevan.tiacare_covid.models.VitalData;
import com.britevan.tiacare_covid.models.VitalResponse;
import com.britevan.tiacare_covid.models.VitalType;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.api2.ApiRepository;
import app.api2.ResponseCallback;
import app.navigation.VitalsCallback;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class VitalPresenter
{
 public VitalsCallback view;


 public VitalPresenter(VitalsCallback view)
 {
  this.view = view;
 }


 /**
  * Joins the unit codes with an underscore to pick a formula, so "cel", "fer", "37" gives 37 * 1.8
  * + 32 = 98.6 before AppUtils.roundTo(result, 2). Codes must match exactly, and any other pair,
  * including a same-unit pair such as "kg_kg", just parses the value unchanged.
  */
 public static double convertValue(String from, String to, String value)
 {
  String key = from + "_" + to;
  double result = 0.0;

  // Null, empty or unparsable text returns 0.0 instead of throwing.
  if (!TextUtils.isEmpty(value))
  {
   try
   {
    switch (key)
    {
     case "cm_in":
      result = Double.parseDouble(value) * 0.3937;
      break;
     case "in_cm":
      result = Double.parseDouble(value) / 0.3937;
      break;
     case "kg_lbs":
      result = Double.parseDouble(value) * 2.2046;
      break;
     case "lbs_kg":
      result = Double.parseDouble(value) / 2.2046;
      break;
     case "cel_fer":
      result = (Double.parseDouble(value) * 1.8) + 32.0;
      break;
     case "fer_cel":
      result = (Double.parseDouble(value) - 32.0) / 1.8;
      break;
     default:
      result = Double.parseDouble(value);
    }
   } catch (NumberFormatException nfe)
   {
    result = 0.0;
    return AppUtils.roundTo(result, 2);
   }
   return AppUtils.roundTo(result, 2);

  }
  return AppUtils.roundTo(result, 2);

 }

 /**
  * Builds a new list in source order: the id "5" entry is replaced by a copy whose readings are
  * merged, ids "6" and "11" are left out, and every other entry is added by reference. No entry in
  * source is modified.
  */
 public ArrayList<VitalResponse> prepareVitals(ArrayList<VitalResponse> source)
 {
  ArrayList<VitalResponse> combinedList = new ArrayList<>();

  ArrayList<String> diastolicVitalList = new ArrayList<>();

  // Collects the id "6" values in order first, so the merge below can pair them by position; if
  // several id "6" entries exist, their values are appended one after another.
  for (VitalResponse vitalResponse : source)
  {
   if (vitalResponse.getId().equals("6"))
   {
    for (VitalData data : vitalResponse.getVitals())
    {
     diastolicVitalList.add(data.getVitalValue());
    }

   }
  }

  for (VitalResponse vitalResponse : source)
  {

   if (vitalResponse.getId().equals("5"))
   {
    VitalResponse response = new VitalResponse(vitalResponse.getId(),
      vitalResponse.getName(),
      vitalResponse.getIcon_path(),
      vitalResponse.getColor_code(),
      vitalResponse.getVitalHead(), vitalResponse.getConvertUnit(),
      vitalResponse.getLowest(),
      vitalResponse.getHighest());
    ArrayList<VitalData> vitalData = new ArrayList<>();

    // join each reading with the diastolic reading at the same index

    for (int i = 0; i < vitalResponse.getVitals().size(); i++)
    {
     VitalData data = new VitalData();
     data.setVitalValue(vitalResponse.getVitals().get(i).getVitalValue() + "/" + diastolicVitalList.get(i));
     data.setTime(vitalResponse.getVitals().get(i).getTime());
     // The copy's updated-by field takes the source's added-by value.
     data.setUpdatedBy(vitalResponse.getVitals().get(i).getAddedBy());
     data.setPatientAdded(vitalResponse.getVitals().get(i).getPatientAdded());
     vitalData.add(data);
     response.setVitals(vitalData);
    }
    combinedList.add(response);

   }
   else
   {

    if (!vitalResponse.getId().equals("6") && !vitalResponse.getId().equals("11"))
    {
     combinedList.add(vitalResponse);
    }
   }

  }


  return combinedList;

 }


 public void loadVitals()
 {
  HashMap<String, String> post = new HashMap<>();
  post.put("patient_id", SessionPrefs.getSelectedPatientId());
  post.put("user_id", SessionPrefs.getUserId());

  ApiRepository.getInstance().fetchVitalResponse(post, new ResponseCallback<VitalResponse>()
  {
   @Override
   public void handleResult(VitalResponse result)
   {

    // Only the inner list is handed to the view; the wrapper object is dropped.
    view.onVitalsLoaded(result.getVitalResponseArrayList());
   }

   @Override
   public void handleError(String errorMessage)
   {
    view.showVitalsFailure(errorMessage);
   }
  });
 }


 public void loadVitalTypes(HashMap<String, String> post, final int index)
 {

  ApiRepository.getInstance().fetchRelatedVitals(post, new ResponseCallback<VitalType>()
  {
   @Override
   public void handleResult(VitalType result)
   {
    view.onVitalTypesLoaded(result.getVitalTypes(), index);

   }

   @Override
   public void handleError(String errorMessage)
   {
    view.showVitalsFailure(errorMessage);
   }

  });
 }


 public void saveVitals(HashMap<String, String> post, final boolean status)
 {
  ApiRepository.getInstance().addPatientVitals(post, new ResponseCallback<String>()
  {
   @Override
   public void handleResult(String result)
   {
    view.onStatusUpdated(result, status);

   }

   @Override
   public void handleError(String errorMessage)
   {
    view.showVitalsFailure(errorMessage);
   }
  });
 }

 public void loadBmi()
 {


  ApiRepository.getInstance().fetchBmiResponse(SessionPrefs.getSessionId(),
    SessionPrefs.getSelectedPatientId(), new ResponseCallback<BMIResponse>()
    {
     @Override
     public void handleResult(BMIResponse result)
     {

      view.onBmiLoaded(result.getBmiResponses());

     }

     @Override
     public void handleError(String errorMessage)
     {
      // Unlike the other requests, a BMI error goes to showVitalsWarning, not showVitalsFailure.
      view.showVitalsWarning(errorMessage);

     }
    });
 }
}
