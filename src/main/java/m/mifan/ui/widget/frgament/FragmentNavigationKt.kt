package m.mifan.ui.widget.frgament
