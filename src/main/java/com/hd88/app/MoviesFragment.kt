/*
 * Lists movie categories from already loaded AppData.initData in a grid, without any network
 * request, and opens MovieListActivity with the tapped category's id and name. When there are no
 * categories an empty-state view replaces the grid. The binding exists only between onCreateView
 * and onDestroyView.
 */
package com.hd88.app

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.hd88.app.databinding.FragmentListBinding
import com.hd88.app.model.MovieCategory
import com.hd88.app.ui.MovieCategoryAdapter
import com.hd88.app.ui.UiHelper

class MoviesFragment : Fragment() {

    private var _binding: FragmentListBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pull-to-refresh is off because the list is never reloaded here.
        binding.swipeRefresh.isEnabled = false
        // A null initData is treated like no categories and leads to the empty state.
        val categories = AppData.initData?.movieCategories ?: emptyList()
        val span = resources.getInteger(R.integer.grid_span_category)
        val adapter = MovieCategoryAdapter { category ->
            openCategory(category)
        }
        UiHelper.setupRecyclerView(binding.recyclerView)
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), span)
        binding.recyclerView.adapter = adapter
        adapter.submitList(categories)

        // Exactly one of the empty state and the grid is visible.
        if (categories.isEmpty()) {
            binding.emptyState.root.visibility = View.VISIBLE
            binding.emptyState.txtEmptyTitle.text = getString(R.string.no_movies)
            binding.recyclerView.visibility = View.GONE
        } else {
            binding.emptyState.root.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        }
    }

    private fun openCategory(category: MovieCategory) {
        startActivity(
            Intent(requireContext(), MovieListActivity::class.java).apply {
                putExtra(MovieListActivity.EXTRA_CAT_ID, category.id)
                putExtra(MovieListActivity.EXTRA_CAT_NAME, category.name)
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept by the fragment.
        _binding = null
    }

    companion object {
        fun newInstance(): MoviesFragment = MoviesFragment()
    }
}
