/*
 * Handles an authentication request that arrives as an Intent and sends back one reply through the
 * caller's PendingIntent. onHandleIntent copies the request code, customer id, session id and api
 * into a result Bundle and logs them. It then checks the network, and validates the parameters
 * only if that check passed. When nothing has failed, it runs the native authentication. The
 * helpers share the failed flag and the result Bundle: each failing check sets the flag and writes
 * its error code. Whatever code ends up in result is sent both as the PendingIntent code and as an
 * extra.
 */
package com.drareza.vakten.services.v1;

import android.app.IntentService;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.drareza.vakten.R;
import com.drareza.vakten.util.AppHelper;
import com.drareza.vakten.util.Logger;
import com.drareza.vakten.ContextProvider;
import com.drareza.vakten.lib.AuthenticateOperation;
import com.drareza.vakten.lib.VaktenContext;
import com.drareza.vakten.lib.VaktenException;

public class AuthenticateService extends IntentService {

  public AuthenticateService() {
      super("AuthenticateService");       
  }
  
  /**
   * Request state lives in fields so that checkNetwork, validateParams and performAuthentication
   * can reach it. The fields are overwritten for every intent the worker thread handles.
   */
  private boolean failed;
  private Bundle result;
  private String customerId;
  private String sessionId;
  private String api;
  
  private int requestCode;

  @Override
  protected void onHandleIntent(Intent intent) {
      // The flag must be cleared per intent; otherwise an earlier failure would block every later
      // request served by this instance.
      this.failed = false;
      Bundle extras = intent.getExtras();

      // Intents without extras are dropped silently, and no reply is sent.
      if ( extras != null ) {

          // fetch receiver
          PendingIntent pendingIntent = (PendingIntent)extras.getParcelable(getString(R.string.const_api_param_receiver));
          
          // fetch request parameters
          requestCode = extras.getInt(getString(R.string.const_api_param_request_code));
          // Missing string keys come back as null, and a missing request code becomes 0, Bundle's
          // default for getInt.
          customerId = extras.getString(getString(R.string.const_api_param_customer_id));
          sessionId = extras.getString(getString(R.string.const_api_param_session_id));
          api = extras.getString(getString(R.string.const_api_param_api));
          
          // create return result
          result = new Bundle();
          // The echoed values let the caller pair the reply with its request. The Bundle has to be
          // built before checkNetwork, which stores its error code in it.
          result.putInt(getString(R.string.const_api_param_request_code), requestCode);
          result.putString(getString(R.string.const_api_param_customer_id), customerId);
          result.putString(getString(R.string.const_api_param_session_id), sessionId);
          result.putString(getString(R.string.const_api_param_api), api);         
          
          // The raw request parameters, ids included, are written to the debug log.
          Logger.debug("vakten.service.authenticate", "requestCode: " + requestCode);
          Logger.debug("vakten.service.authenticate", "customerId: " + customerId);
          Logger.debug("vakten.service.authenticate", "sessionId: " + sessionId);
          Logger.debug("vakten.service.authenticate", "api: " + api);
         
          // perform network check       
          checkNetwork();
          
          // Skipped after a network failure, so the no-network code is reported even when the
          // parameters are also invalid.
          if ( !failed ) {
              // perform request param check
              validateParams();
          }
          
          // create return intent, add result parameters
          // and send the response back
          Intent res = new Intent();
          
          // perform the authentication if everything is ok
          if ( !failed ) {
              // null here comes from a caught VaktenException and becomes the something-went-wrong
              // code.
              Integer resultCode = performAuthentication();
              
              if ( resultCode != null ) {
                  result.putInt(getString(R.string.const_api_param_result_code), resultCode);
              } else {
                  result.putInt(getString(R.string.const_api_param_result_code), getResources().getInteger(R.integer.const_api_error_something_went_wrong));
              }

              // return pass-through parameters and result code
              res.putExtras(result);

              // Nothing is sent without a PendingIntent, and a CanceledException is handed to
              // AppHelper rather than rethrown.
              try {
                  // send data via PendingIntent
                  if ( pendingIntent != null )
                      pendingIntent.send(getApplicationContext(), result.getInt(getString(R.string.const_api_param_result_code)), res);
              } catch (CanceledException ex) {
                  AppHelper.handleException(ex);
              }
          } else {

              // return pass-through parameters and result code
              res.putExtras(result);

              try {
                  // send data via PendingIntent
                  if ( pendingIntent != null )
                      pendingIntent.send(getApplicationContext(), result.getInt(getString(R.string.const_api_param_result_code)), res);
              } catch (CanceledException ex) {
                  AppHelper.handleException(ex);
              }

          }

      }
        
  
  }
  
  /**
   * Starts an authentication operation against the shared VaktenContext and returns its result
   * code, or null if a VaktenException was caught.
   */
  private Integer performAuthentication() {
      Integer rtn = null;
      
      try {
          VaktenContext c = ContextProvider.getVaktenContext();
          String defaultApi = AppHelper.getDefaultApiAddress(getApplicationContext());
          // An absent or empty api means the app's default address is used; any non-empty value is
          // passed through as given.
          String apiAddress = (this.api != null && this.api.length() > 0) ? this.api : defaultApi;
          AuthenticateOperation op = new AuthenticateOperation(c, apiAddress, customerId, sessionId);
          op.start();
          // determine the outcome from the operation result
          rtn = op.getResult();
 
      } catch (VaktenException ex) {
          AppHelper.handleException(ex);
      }
      
      return rtn;
  }
  
  /**
   * Checks network connectivity and records an error result if there is none.
   */
  private void checkNetwork() {
      
      ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo ni = cm.getActiveNetworkInfo();
      // The request fails when there is no active network, or when one exists but is not
      // connected.
      if ( ni == null || !ni.isConnected() ) {
          
          failed = true;
          
          // prepare the return bundle with error data
          result.putInt(getString(R.string.const_api_param_result_code), getResources().getInteger(R.integer.const_api_error_no_network_connection));              
      }      
  }
  
  /**
   * Validate the parameters of the request
   */
  private void validateParams() {
      // Placeholder only: every branch that sets error also sets a real code.
      int resultCode = -1;
      boolean error = false;
      
      // check request code param
      if ( AppHelper.isInvalidRequestCode(requestCode) ) {
          // Every check runs, and a later failure overwrites an earlier code; for example, an
          // invalid request code together with an empty session id reports the session-id error.
          resultCode = getResources().getInteger(R.integer.const_api_param_error_request_code);
          error = true;
      }
      
      // check customer id
      if ( AppHelper.isEmpty(customerId) ) {
          resultCode = getResources().getInteger(R.integer.const_api_param_error_customer_id);
          error = true;
      }
      
      // check session id
      if ( AppHelper.isEmpty(sessionId) ) {
          resultCode = getResources().getInteger(R.integer.const_api_param_error_session_id);
          error = true;
      }
     
      // check api if it is set
      if ( api != null && api.length() > 0 && AppHelper.isMalformedApi(api) ) {
          // The api check applies only when a non-empty api was supplied; an empty one falls back
          // to the default address later.
          resultCode = getResources().getInteger(R.integer.const_api_param_error_api_malformed);
          error = true;
      }
      
      if ( error ) {
          // Both the flag and the code are set together, so onHandleIntent takes the failure
          // branch and sends this code back.
          failed = true;
          result.putInt(getString(R.string.const_api_param_result_code), resultCode);
      }
  }
  



}
