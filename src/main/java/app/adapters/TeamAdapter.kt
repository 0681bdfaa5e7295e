/*
 * RecyclerView adapter that shows TeamEntity rows with an icon and name, and marks one selected
 * row with a visible side bar and a bold title. onCreateViewHolder inflates rows, and
 * onBindViewHolder fills them and wires clicks. A TEAM click moves the selection, rebinds the old
 * and new rows and passes the team to the EntityWriter. An ADD_TEAM click swaps main_frame for the
 * fragment from AuthFragment.factory. selectedPosition is the only shared state.
 */
package app.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.channels.ui.AuthFragment
import app.settings.EntityWriter
import com.bumptech.glide.Glide
import com.selnetra.sladeleter.R
import com.selnetra.sladeleter.entities.TeamEntity
import com.selnetra.sladeleter.enum_.TeamType

class TeamAdapter(
    private val activity: FragmentActivity,
    private val teamList: ArrayList<TeamEntity>,
    private val listener: EntityWriter<TeamEntity>
    ) : RecyclerView.Adapter<TeamAdapter.TeamViewHolder>() {

    class TeamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mainView = itemView.findViewById<View>(R.id.mainView)
        var imageView = itemView.findViewById<ImageView>(R.id.imageView)
        var title = itemView.findViewById<TextView>(R.id.title)
        val sideBar = itemView.findViewById<View>(R.id.sideBar)
    }

    override fun onBindViewHolder(holder: TeamViewHolder, position: Int) {
        val team = teamList[holder.adapterPosition]

        Glide.with(activity)
            .load(team.iconUrl)
            .placeholder(R.mipmap.ic_launcher)
            .into(holder.imageView)

        holder.title.text = team.name

        // Each bind resets both the side bar and the typeface, because a recycled holder keeps the
        // styling of the row it showed before.
        if(selectedPosition == holder.adapterPosition) {
            holder.sideBar.visibility = View.VISIBLE
            holder.title.setTypeface(null, Typeface.BOLD)
        } else {
            holder.sideBar.visibility = View.INVISIBLE
            holder.title.setTypeface(null, Typeface.NORMAL)
        }

        holder.mainView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                when(team.type){
                    TeamType.TEAM -> {
                        // The old index is saved first so that both the previous and the clicked
                        // row are rebound; moving from 0 to 2 redraws rows 2 and 0.
                        val pos = selectedPosition
                        selectedPosition = holder.adapterPosition
                        notifyItemChanged(selectedPosition)
                        notifyItemChanged(pos)
                        listener.write(holder.adapterPosition, team)
                    }
                    TeamType.ADD_TEAM -> {
                        // The transaction is added to the back stack, so Back returns to this
                        // list.
                        activity.supportFragmentManager.beginTransaction()
                            .replace(R.id.main_frame, AuthFragment.factory.getAuthFragment(true))
                            .addToBackStack(null)
                            .commit()
                    }
                    else -> return
                }
            }
        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.team_one, parent, false)
        return TeamViewHolder(view)
    }

    override fun getItemCount(): Int {
        return teamList.size
    }

    /**
     * Index of the highlighted row; before any click, row 0 counts as selected.
     */
    var selectedPosition = 0
}
