/*
 * Signs the user in with the typed username and password and stores the result in default
 * preferences for the other screens. The button calls login, which shows the progress bar and
 * disables the button while the request is pending; each callback re-enables the button and hides
 * the bar. A body whose status is true saves user_id, name and the typed username and opens
 * MainActivity; any other answer, including a missing body, counts as a failed login.
 * onBackPressed needs two presses within 2.5 seconds to close the screen.
 */
package com.ixsalin.logistics

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import co.whytecreations.famuzz.utils.defaultPrefs
import co.whytecreations.famuzz.utils.set

import com.ixsalin.api.RfClient
import com.ixsalin.logistics.dataclass.LoginResponse

import es.dmoral.toasty.Toasty

import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {
    /**
     * Starts at creation time, so a single back press within 2.5 seconds of opening the screen
     * closes it.
     */
    var lastBackButtonPressed: Long = Calendar.getInstance().timeInMillis

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<Button>(R.id.button_process).setOnClickListener {
            login()
        }

    }

    private fun login() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // Disabled so repeated taps can't send parallel login requests until a callback answers.
        findViewById<Button>(R.id.button_process).isEnabled = false
        RfClient.create().login(
            findViewById<EditText>(R.id.editTextTextUserName).text.toString(),
            findViewById<EditText>(R.id.editTextTextPassword).text.toString(),
        ).enqueue(object :
            Callback<LoginResponse> {
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                findViewById<Button>(R.id.button_process).isEnabled = true
                Toasty.error(applicationContext, "Error in connecting..", Toast.LENGTH_LONG).show()
                t.printStackTrace()

            }

            override fun onResponse(
                call: Call<LoginResponse>,
                response: Response<LoginResponse>
            ) {
                // All three are null when the body is missing, as on a non-2xx status, and that
                // case then takes the failure branch.
                val loginStatus = response.body()?.status
                val userName = response.body()?.data?.name
                val user_id = response.body()?.data?.user_id
                findViewById<Button>(R.id.button_process).isEnabled = true
                // Comparing with true treats a null status the same as false.
                if (loginStatus == true) {
                    set(
                        defaultPrefs(this@LoginActivity),
                        "user_id",
                        user_id.toString()
                    )

                    set(
                        defaultPrefs(this@LoginActivity),
                        "name",
                        userName
                    )

                    set(
                        defaultPrefs(this@LoginActivity),
                        "username",
                        findViewById<EditText>(R.id.editTextTextUserName).text.toString()
                    )
                    Toasty.success(applicationContext, "Login Success", Toast.LENGTH_LONG).show()
                    // LoginActivity is not finished here, so back from MainActivity returns to the
                    // login form.
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))

                } else {
                    Toasty.error(
                        applicationContext,
                        "Login Failed. Incorrect Username/Password",
                        Toast.LENGTH_LONG
                    ).show()
                }
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

            }
        })
    }


    override fun onBackPressed() {
        val now = Calendar.getInstance().timeInMillis
        // For example, presses at 10,000 ms and 11,800 ms are 1,800 ms apart, below 2,500, so the
        // second press closes the screen; a slower press restarts the window instead.
        if (now - lastBackButtonPressed < 2500) {
            finish()
        } else {
            lastBackButtonPressed = now
        }
    }
}
