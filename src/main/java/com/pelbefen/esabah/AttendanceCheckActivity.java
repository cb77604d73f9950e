/*
 * Lets the user pick a project and then one of its tasks, shows the task's worker capacity and how
 * many places remain, and offers the submit button only while places remain. On creation it copies
 * the user and location extras into paramForm and starts LoadProjectServer, which fetches projects
 * through UserFunctions in the background, parses them into projectForms and fills the project
 * spinner. Choosing a project fills the task spinner from projectForms. Choosing a task looks it
 * up under idProject, so a project must be chosen first. The check-in click opens the next screen
 * with the chosen task id.
 */
package com.pelbefen.esabah;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbefen.esabah.form.ParamForm;
import com.pelbefen.esabah.form.ProjectForm;
import com.pelbefen.esabah.form.ProjectTaskForm;
import com.pelbefen.esabah.handler.UserFunctions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceCheckActivity extends Activity implements AdapterView.OnItemSelectedListener {

	private TextView txtTotalWorker;
	private TextView txtTotalAvailable;
	private Spinner spProjectId, spProjectTaskId;
	private Button btnSubmitCheck;
	ParamForm paramForm = new ParamForm();
	JSONObject json = null;
	private Context context = this;
	private ProgressDialog pDialog;
	/**
	 * Parsed projects with their tasks. The list is replaced as a whole when the server response
	 * is parsed, and both spinners' selection handlers search it.
	 */
	List<ProjectForm> projectForms = new ArrayList<ProjectForm>();
	/**
	 * Ids of the chosen project and task. idProjectTask stays null until a task name matches, and
	 * string concatenation then sends the text "null" as taskId.
	 */
	private Long idProject, idProjectTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_check);
		getActionBar().setDisplayHomeAsUpEnabled(true);//show home button
		
		Intent i = getIntent();		
		paramForm.setUsername(i.getStringExtra("username"));
		paramForm.setNoImei(i.getStringExtra("noImei"));
		paramForm.setNoTel(i.getStringExtra("noTel"));
		double latitude = i.getDoubleExtra("latitude", 0);
		double longitude = i.getDoubleExtra("longitude", 0); 
		paramForm.setLatitude(latitude);
		paramForm.setLongitude(longitude);
		
		txtTotalWorker = (TextView) findViewById(R.id.txtTotalWorker);
		txtTotalAvailable = (TextView) findViewById(R.id.txtTotalAvailable);
		
		spProjectId = (Spinner) findViewById(R.id.spProjectId);
		spProjectTaskId = (Spinner) findViewById(R.id.spProjectTaskId);
		btnSubmitCheck = (Button) findViewById(R.id.btnSubmitCheck);
		// Stays hidden until a task with at least one free place is selected.
		btnSubmitCheck.setVisibility(View.GONE);
		
		spProjectId.setOnItemSelectedListener(this);	
		spProjectTaskId.setOnItemSelectedListener(this);
 
		// Loading starts as soon as the views are bound. Neither spinner has an adapter until
		// onPostExecute fills the project list.
		LoadProjectServer checking = new LoadProjectServer();
		checking.execute();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Counts and the submit button are cleared on every selection so figures and the task id
		// of a previously chosen task never linger.
		txtTotalWorker.setText("");
		txtTotalAvailable.setText("");
		btnSubmitCheck.setVisibility(View.GONE);
		Spinner spinner = (Spinner) parent;
		// Projects are matched by display name, so the first project with an equal name wins. The
		// "Choose" placeholder matches no project unless one has that name, which leaves idProject
		// and the task spinner unchanged.
		if (spinner.getId() == R.id.spProjectId){
			Toast.makeText(getApplicationContext(), "Project " + parent.getItemAtPosition(position).toString() + " Selected" , Toast.LENGTH_LONG).show();
			String labelProjectName = parent.getItemAtPosition(position).toString();
			for (int i = 0; i < projectForms.size(); i++){
				ProjectForm obj = projectForms.get(i);
				if (obj.getProjectName().equals(labelProjectName)){
					idProject = obj.getId();
					populateSpProjectTask(idProject);
					break;
				}
			}
		}else{
			// Tasks are searched only inside the project whose id equals idProject. Long.equals is
			// used, so a null idProject matches none and the counts stay blank.
			String labelTaskName = parent.getItemAtPosition(position).toString();
			//get the total worker and total worker inside
			for (int i = 0; i < projectForms.size(); i++){
				ProjectForm obj = projectForms.get(i);
				if (obj.getId().equals(idProject)){
					for (int j = 0; j < obj.getTasks().size(); j++){
						ProjectTaskForm task = obj.getTasks().get(j);
						if (task.getTaskName().equals(labelTaskName)){
							idProjectTask = task.getId();
							txtTotalWorker.setText(""+task.getTotalWorker());
							// For example, 10 total with 7 already in gives 3 available, and the
							// button is shown. 10 with 10 gives 0, which shows the "full" toast
							// and keeps the button hidden.
							int available = task.getTotalWorker().intValue() - task.getTotalWorkerNow().intValue();
							txtTotalAvailable.setText(available+"");							
							if (available == 0){
								Toast.makeText(getApplicationContext(), "Worker is full now" , Toast.LENGTH_LONG).show();
								btnSubmitCheck.setVisibility(View.GONE);
								break;
							}
							btnSubmitCheck.setVisibility(View.VISIBLE);
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	public void clickCheckIn(View v)
    {
		Intent page = new Intent(getApplicationContext(), AttendanceCheckInActivity.class);
        
        page = setValue(page);
        startActivity(page);
    }
	
	/**
	 * Same extras as the attendance menu screen, plus the task id passed as a string.
	 */
	private Intent setValue (Intent page){
		Intent i = getIntent();
		page.putExtra("taskId", ""+idProjectTask);
        page.putExtra("fmcNo", paramForm.getNoRecof());
        page.putExtra("pdBorangId", paramForm.getPdBorangId());
		page.putExtra("username", i.getStringExtra("username"));
        page.putExtra("noImei", i.getStringExtra("noImei"));
        page.putExtra("noTel", i.getStringExtra("noTel"));
        page.putExtra("latitude", i.getDoubleExtra("latitude", 0));
        page.putExtra("longitude", i.getDoubleExtra("longitude", 0));
        page.putExtra("keyFace",i.getStringExtra("keyFace"));
		return page;
	}
	
	/**
	 * A non-cancelable "Searching..." dialog blocks the screen while projects load. The response
	 * is parsed on the UI thread after the background call returns.
	 */
	class LoadProjectServer extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(AttendanceCheckActivity.this);
			pDialog.setMessage("Searching...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		
		@Override
		protected String doInBackground(String... args) {
			final UserFunctions userFunction = new UserFunctions();
			// The network result goes into the activity's json field rather than the task's return
			// value. onPostExecute reads it from that field.
			json = userFunction.loadProject(paramForm); 
			return null;
		}
		
		@Override
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			
			try {		
				// The list is reset before parsing. If a parse error occurs partway, it keeps only
				// the projects read before the error, and the spinner is not filled.
				projectForms = new ArrayList<ProjectForm>();
				// Expected shape: projects[] each with id, projectName and tasks[], and each task
				// with id, taskName, totalWorker and totalWorkerNow. A missing key throws
				// JSONException and ends in the toast below.
				JSONArray projects = json.getJSONArray("projects");
				
				for (int i = 0; i < projects.length(); i++) {
			        JSONObject projectObj = projects.getJSONObject(i);
			        
			        Long id = projectObj.getLong("id");
			        String projectName = projectObj.getString("projectName");
			        ProjectForm projectForm = new ProjectForm();
			        projectForm.setId(id);
			        projectForm.setProjectName(projectName);
			        
			        JSONArray tasks = projectObj.getJSONArray("tasks");
			        for (int j = 0; j < tasks.length(); j++){
			        	JSONObject taskObj = tasks.getJSONObject(j);
				        Long idTask = taskObj.getLong("id");
				        String taskName = taskObj.getString("taskName");
				        int totalWorker = taskObj.getInt("totalWorker");
				        int totalWorkerNow = taskObj.getInt("totalWorkerNow");
				        
				        ProjectTaskForm taskForm = new ProjectTaskForm();
				        taskForm.setId(idTask);
				        taskForm.setTaskName(taskName);
				        taskForm.setTotalWorker(totalWorker);
				        taskForm.setTotalWorkerNow(totalWorkerNow);
				        
				        projectForm.getTasks().add(taskForm);
			        }
			        projectForms.add(projectForm);
			    }
				//populate spinner
				populateSpProject();
				
			}catch(JSONException e){
				// Any JSON problem in the response, not only an empty project list, produces this
				// message.
				Toast toast = Toast.makeText(getApplication(), "PROJECT IS NOT EXISTS!", Toast.LENGTH_LONG);
				toast.show();
				e.printStackTrace();
			}
		}	
	}

	/**
	 * Position 0 is the "Choose" placeholder, so spinner position n above 0 shows project n−1.
	 * Selection is still resolved by name, not by position.
	 */
	private void populateSpProject(){
		List<String> projectNames = new ArrayList<String>();
		//default
		projectNames.add("Choose");
		for (int i = 0; i < projectForms.size(); i++){
			projectNames.add(projectForms.get(i).getProjectName());
		}
		
		ArrayAdapter<String> spProjectAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, projectNames);
		spProjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spProjectId.setAdapter(spProjectAdapter);
	}
	
	/**
	 * Rebuilds the task spinner with "Choose" first, followed by the task names of the project
	 * with the given id, in server order.
	 */
	private void populateSpProjectTask(Long valueProject){
		
		List<String> taskNames = new ArrayList<String>();
		//default
		taskNames.add("Choose");
		for (int i = 0; i < projectForms.size(); i++){
			if (projectForms.get(i).getId() == valueProject){
				List<ProjectTaskForm> taskForms = projectForms.get(i).getTasks();
				for (int j = 0; j < taskForms.size(); j++){
					taskNames.add(taskForms.get(j).getTaskName());
				}
			}
		}
		
		ArrayAdapter<String> spProjectTaskAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, taskNames);
		spProjectTaskAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spProjectTaskId.setAdapter(spProjectTaskAdapter);
	}
	
	/**
	 * Every options item, including the home-up arrow enabled in onCreate, opens MainActivity and
	 * closes this screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
	    startActivityForResult(myIntent, 0);
	    finish();
	    return true;
	}
}
